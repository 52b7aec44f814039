package project;

import core.PhysicalObject;

public class Cannon extends PhysicalObject {

    private static double FUDGE_ANGLE = 45;
    private static double FUDGE_ROTATION = 90;
    private double _angle;

    public Cannon() {
        super();
        _angle = 0.0;
    }

    public void update() {
        super.update(); // Always call super's update

        if(GameState.get().getMode() == GameMode.CANNON_MODE) { // Cannon mode
            Cannonball c = GameState.get().getCannonball();
            // Clones so the pitch and yaw below turn only the cannon, not the ball.
            setPosition(c.getPosition().clone());
            setOrientation(c.getOrientation().clone());
            // With an angle of 45 the pitch is 0; each degree of angle tilts the model back by one
            // degree.
            getOrientation().pitch(FUDGE_ANGLE - _angle); // tilt the cannon model to match the firing angle
            getOrientation().yaw(FUDGE_ROTATION); // turn the model 90 degrees to face the firing direction
        }
    }

    public void setAngle(double angle) {
        _angle = angle;
    }
}
