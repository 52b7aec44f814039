/*
 * Cannonball projectile: shoot launches it with a velocity split by the firing angle, its
 * collisions play sounds, award points and put the game into stop mode, and update shows HUD
 * messages from its altitude. Flags gate one-time effects for each shot: shoot and
 * handleGroundCollision set firstImpact back to true, and reset clears fired, alreadyHitTarget and
 * alreadyResetText. Game state, HUD and sounds are reached through GameState.get() and the
 * GameSound values.
 */
package project;

import core.PhysicalObject;
import core.Vector3D;
import core.WorldObject;

public class Cannonball extends PhysicalObject {
    /**
     * True from shoot until a ground collision or reset; while it is true, shoot does nothing.
     */
    private boolean fired;
    private boolean firstImpact;
    private boolean faroutMessage;
    private boolean alreadyHitTarget;
    private boolean alreadyResetText;

    public Cannonball() {
        super();

        fired = false;
        firstImpact = true;
        faroutMessage = false;
        alreadyHitTarget = false;
        alreadyResetText = false;
    }

    public boolean isFired() {
        return fired;
    }

    public void handleCollision(WorldObject obj) {
        super.handleCollision(obj);

        if(obj instanceof CollisionVolume) {
            GameState.get().log("collision <" + this + "> hit <" + obj + ">");
            // Only the first volume hit after a shot or a ground collision stops the ball; later
            // volume hits only log.
            if(firstImpact) {  //ends fly mode
                firstImpact =false;
                if (fired) {
                    GameSound.WOOSH.stop();
                }
                GameSound.HIT_BILLBOARD.play();
                setVelocity(new Vector3D(0,0,0));
                GameState.get().enterStopMode();
            }
        } else if(obj instanceof Star) {
            GameSound.STAR.play();
            GameState.get().log("collision <" + this + "> hit <" + obj + ">");
            GameState.get().addPointsForStarPickup();
            GameState.get().hideStar((Star)obj);
        } else if(obj instanceof Target && !alreadyHitTarget) { // Targets
            GameState.get().log("start of target collision");
            GameState.get().log("first impact with <" + obj + ">");
            alreadyHitTarget = true;
            GameSound.HIT_TARGET.play();
            GameState.get().log("collision <" + this + "> hit <" + obj + ">");
            int multiplier = ((Target)obj).getHitMultiplier();
            GameState.get().getHUD().add(HUD.Message.HIT_TARGET, multiplier);
            GameState.get().multiplyPointsForTargetHit(multiplier);
            GameState.get().enterStopMode();
            GameState.get().log("end of target collision");
        }
    }

    public void handleGroundCollision(Vector3D position) {
        GameState.get().log("start of ground collision");
        GameState.get().log("collision <" + this + "> hit the ground");
        GameSound.BOUNCE.play();
        GameState.get().getHUD().add(HUD.Message.HIT_GROUND);
        // A bounce after fired was already cleared plays the sound and message but does not enter
        // stop mode again.
        if(fired) {
            fired = false;
            firstImpact = true;
            GameState.get().enterStopMode();
            GameSound.WOOSH.stop();
        }
        GameState.get().log("end of ground collision");
    }

    @Override
    public void update() {
        super.update();
        if (fired) {
            // Z of the planetary coordinates is the distance from the origin minus the world
            // radius.
            Vector3D worldPos =  getWorld().getPlanetaryCoordinatesFromAbsolutePosition (getPosition());
            double altitude = worldPos.getZ();
            // Hysteresis: the message is shown at 300 or more and removed only at 99 or less, so
            // 300 shows it, 150 keeps it and 99 removes it.
            if (altitude >= 300 && !faroutMessage) {
             faroutMessage = true;
             GameState.get().getHUD().add(HUD.Message.TOO_FAR);
            }

            if (altitude <= 99 && faroutMessage) {
               faroutMessage = false;
                GameState.get().getHUD().remove(HUD.Message.TOO_FAR);
            }
        }

        if(GameState.get().getMode() == GameMode.STOP_MODE) { // Stop mode
            double speed = getVelocity().length();
            // The restart text is added once per shot when the ball has nearly stopped; reset
            // removes it and clears the flag.
            if (speed < .01 && !alreadyResetText) {
                //show restart text...
                alreadyResetText = true;
                GameState.get().getHUD().add(HUD.Message.RESTART);
            }
        }

        // No flag guards this check, so TOO_FAR is added on every update while the ball is stopped
        // more than 50 above the ground.
        if(GameState.get().getMode() == GameMode.STOP_MODE) {
            Vector3D worldPos =  getWorld().getPlanetaryCoordinatesFromAbsolutePosition (getPosition());
            double altitude = worldPos.getZ();
            if (altitude > 50) {
                GameState.get().getHUD().add(HUD.Message.TOO_FAR);
            }
        }
    }

    public void reset() { // Reset ball back to factory settings
        // Planetary (0, 10, 0) is latitude 0, longitude 10 and altitude 0, a point on the surface.
        Vector3D cartesianPosition = getWorld().getAbsolutePositionFromPlanetaryCoordinates(new Vector3D(0, 10, 0));
        this.initializeOnWorld(cartesianPosition);
        GameSound.WOOSH.stop();
        setVelocity(new Vector3D(0,0,0));
        GameState.get().getHUD().remove(HUD.Message.RESTART);
        GameState.get().getHUD().remove(HUD.Message.YOUGOT);
        fired = false;
        alreadyHitTarget = false;
        alreadyResetText = false;
    }

    public void shoot(double power, double degrees) {
        if(!fired) {
            fired = true;
            firstImpact = true;
            GameState.get().log("someone fired me with " + power + " power at " + degrees + " degrees.");
            // Moves the ball one unit along its up direction before it gets any velocity.
            getPosition().add(getOrientation().getUpDirection());

            // Degrees to radians: power 10 at 30 degrees gives pi/6, an upward push of 10*sin = 5
            // and a forward push of 10*cos ≈ 8.66, added to a velocity zeroed first.
            double radians = degrees * 2.0 * Math.PI / 360.0;
            setVelocity(new Vector3D(0,0,0));
            addUpwardForce(power * Math.sin(radians));
            addForwardForce(power * Math.cos(radians));
            GameSound.FIRE.play();
            GameSound.WOOSH.play();
            GameState.get().log(" velocity is " + getVelocity());
        }
    }

    /**
     * Adds power times the front direction to the velocity; the up, left and right methods do the
     * same with their directions.
     */
    public void addForwardForce(double power) {
        Vector3D forward = new Vector3D(getOrientation().getFrontDirection());
        forward.scale(power);
        addVelocity(forward);
    }

    public void addUpwardForce(double power) {
        Vector3D up = new Vector3D(getOrientation().getUpDirection());
        up.scale(power);
        addVelocity(up);
    }

    public void strafeLeft(double power) {
        Vector3D left = new Vector3D(getOrientation().getLeftDirection());
        left.scale(power);
        addVelocity(left);
    }

    public void strafeRight(double power) {
        Vector3D right = new Vector3D(getOrientation().getRightDirection());
        right.scale(power);
        addVelocity(right);
    }
}
