/*
 * Runs one game session as a single shared instance that load creates, publishes and initializes;
 * get returns null until load runs. Initialization takes the cannon, cannonball and cannonball
 * graphic from the world by name, sets the starting aim and power, and enters cannon mode. Key
 * presses are handled by the current mode: cannon mode aims and fires, flying mode strafes or
 * resets, and stop mode rotates or resets. Points come from star pickups and target multipliers,
 * and the high score is kept in a text file in the working directory.
 */
package project;

import core.GreatNorthernWorld;
import core.Key;
import core.Orientation;
import core.Vector3D;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameState
{
	private static final Vector3D	STARTING_POSITION	= new Vector3D(0.0, 10.0, 0.0);
	private static final double		STARTING_ANGLE		= 45;
	private static final double		STARTING_ROTATION	= 22;
	private static final double		STARTING_POWER		= 120;
	private static final double		CANNON_TURN_POWER			= 1.0;

	private static final double		CANNONBALL_STRAFE_POWER		= 0.03;

	private static final int		POINTS_PER_STAR				= 10;
	
	private static final String HIGH_SCORE_FILE = "highscore.txt"; 

	private static GameState		_instance;

	public static GameState load(GreatNorthernWorld gnw)
	{
		// The instance is published before initialize runs because the HUD calls GameState.get()
		// to log while initialize fills in the messages.
		_instance = new GameState(gnw);
		_instance.initialize();
		return _instance;
	}

	public static GameState get()
	{
		return _instance;
	}

	private GreatNorthernWorld	_gnw;
	private HUD					_hud;
	private GameMode			_mode;

	private Cannon				_cannon;
	private Cannonball			_cannonball;
	private CannonballGraphic	_cannonballGraphic;

	private Vector3D			_cannonPosition;
	private Orientation			_cannonOrientation;
	private double				_cannonAngle;
	private double				_cannonPower;

	private int					_points;
	private int					_highscore;
	private boolean				_newHighScore;

	private List<Star>			_stars;
	private List<Target>		_targets;

	private GameState(GreatNorthernWorld gnw)
	{
		_gnw = gnw;
	}

	/**
	 * The HUD must exist before enterCannonMode, whose loadCannonPosition updates HUD text.
	 * Because _mode starts null, the mode guard in enterCannonMode passes on the first call. The
	 * cannon orientation starts as a copy of the cannonball's orientation rolled by
	 * STARTING_ROTATION.
	 */
	public void initialize()
	{
		_cannon = (Cannon) _gnw.getPhysicalObject("The cannon");
		_cannonball = (Cannonball) _gnw.getPhysicalObject("The cannonball");
		_cannonballGraphic = (CannonballGraphic) _gnw.getPhysicalObject("The cannonball graphic");
		_cannonPosition = _gnw.getWorld().getAbsolutePositionFromPlanetaryCoordinates(STARTING_POSITION);
		_cannonAngle = STARTING_ANGLE;
		_cannonOrientation = _cannonball.getOrientation().clone();
		_cannonOrientation.roll(STARTING_ROTATION);
		_cannonPower = STARTING_POWER;
		_points = 0;
		_highscore = loadHighScore();
		_newHighScore = false;
		_stars = new ArrayList<Star>();
		_targets = new ArrayList<Target>();
		_hud = new HUD(this);
		_hud.add(HUD.Message.HIGHSCORE, _highscore);
		enterCannonMode();
	}

	public void processKeyPress(Key key)
	{
		if (_mode == GameMode.CANNON_MODE)
		{
			if (key == Key.LEFT_KEY)
			{
					// The cannonball's orientation is turned, not the cannon's; it becomes the
					// saved aim when the shot is fired.
					_cannonball.getOrientation().yaw(-1 * CANNON_TURN_POWER);
			}
			else if (key == Key.RIGHT_KEY)
			{
					_cannonball.getOrientation().yaw(CANNON_TURN_POWER);
			}
			else if (key == Key.UP_KEY)
			{
				// Steps of one from 45 keep the angle a whole number from 0 to 90.
				if (_cannonAngle < 90)
				{
					_cannonAngle += 1;
					_cannon.setAngle(_cannonAngle);
					_hud.update(HUD.Message.CANNON_ANGLE, _cannonAngle);
				}
			}
			else if (key == Key.DOWN_KEY)
			{
				if (_cannonAngle > 0)
				{
					_cannonAngle -= 1;
					_cannon.setAngle(_cannonAngle);
					_hud.update(HUD.Message.CANNON_ANGLE, _cannonAngle);
				}
			}
			else if (key == Key.PLUS_KEY)
			{
				// Power stays between 100 and 200; at firing it is divided by 100, so 120 becomes
				// a shot strength of 1.2.
				if (_cannonPower < 200)
				{
					_cannonPower += 1;
					_hud.update(HUD.Message.CANNON_POWER, _cannonPower);
				}
			}
			else if (key == Key.MINUS_KEY)
			{
				if (_cannonPower > 100)
				{
					_cannonPower -= 1;
					_hud.update(HUD.Message.CANNON_POWER, _cannonPower);
				}
			}
			else if (key == Key.SPACE_KEY)
			{
				// The aim is saved before the mode switch and the shot so that a later reset puts
				// the ball back facing the same way.
				saveCannonPosition();
				enterFlyingMode();
				_cannonball.shoot(_cannonPower / 100.0, _cannonAngle);
			}
		}
		else if (_mode == GameMode.FLYING_MODE)
		{
			if (key == Key.LEFT_KEY)
			{
				_cannonball.strafeLeft(CANNONBALL_STRAFE_POWER);
			}
			else if (key == Key.RIGHT_KEY)
			{
				_cannonball.strafeRight(CANNONBALL_STRAFE_POWER);
			}
			else if (key == Key.R_KEY)
			{
				log("pressed R key");
				reset();
			}
		}
		else if (_mode == GameMode.STOP_MODE) {
			if (key == Key.R_KEY)
			{
				reset();
			}
			if (key == Key.LEFT_KEY)
			{
				_cannonball.rotate(-1*_gnw.getAvatarControl().getTurnForce(), Orientation.ORIENTATION_UP_AXIS);
			}
			else if (key == Key.RIGHT_KEY)
			{
				_cannonball.rotate(_gnw.getAvatarControl().getTurnForce(), Orientation.ORIENTATION_UP_AXIS);
			}
		}

		else
			throw new RuntimeException("I have no idea what to do with mode " + _mode);
	}

	private void saveCannonPosition()
	{
		_cannonOrientation = _cannonball.getOrientation().clone();
	}

	/**
	 * Restores the cannon-mode scene: HUD angle and points, the soundtrack, and the cannonball's
	 * saved position and orientation.
	 */
	private void loadCannonPosition()
	{
		_hud.update(HUD.Message.CANNON_ANGLE, _cannonAngle);
		_hud.update(HUD.Message.POINTS, _points);
		GameSound.SOUNDTRACK.play();
		log("placing cannon");
		_cannonball.setPosition(_cannonPosition);
		_cannonball.setOrientation(_cannonOrientation);
		_cannon.setAngle(_cannonAngle);
	}

	public GreatNorthernWorld getGNW()
	{
		return _gnw;
	}

	public HUD getHUD()
	{
		return _hud;
	}

	public GameMode getMode()
	{
		return _mode;
	}

	public Cannon getCannon()
	{
		return _cannon;
	}

	public Cannonball getCannonball()
	{
		return _cannonball;
	}

	/**
	 * The mode guard makes repeated calls do nothing; the graphic scale is set to 0.2 here,
	 * against 0.001 in cannon mode.
	 */
	public void enterFlyingMode()
	{
		if (_mode != GameMode.FLYING_MODE)
		{
			log("this is in flying mode yo");
			_mode = GameMode.FLYING_MODE;
			_gnw.avatarCamera();
			_hud.remove(HUD.Message.START);
			_cannonballGraphic.setScale(0.2f);
		}
	}

	public void enterCannonMode()
	{
		if (_mode != GameMode.CANNON_MODE)
		{
			log("this is in cannon mode yo");
			loadCannonPosition();
			_mode = GameMode.CANNON_MODE;
			_hud.update(HUD.Message.CANNON_POWER, _cannonPower);
			_hud.add(HUD.Message.START);
			_hud.add(HUD.Message.HELP);
			_gnw.cannonCamera();
			_cannonballGraphic.setScale(0.001f);
		}
	}

	public void enterStopMode()
	{
		if (_mode != GameMode.STOP_MODE)
		{
			log("this is in stop mode yo");
			_mode = GameMode.STOP_MODE;
		}
	}

	/**
	 * Re-show stars that have been eaten.
	 */
	public void reset()
	{
		log("called reset()");
		for (Star s : _stars)
		{
			if (s.isHidden())
			{
				s.setHidden(false);
				_gnw.addObject(s);
			}
		}
		_cannonball.reset();
		resetPoints();
		_hud.remove(HUD.Message.TOO_FAR);
		_hud.remove(HUD.Message.HIT_TARGET);
		_hud.remove(HUD.Message.HIT_GROUND);
		enterCannonMode();
		
		log("finished reset()");
			
	}
	
	public void terminate()
	{
		GameSound.stopAll();
	}

	public void addStar(Star s)
	{
		_stars.add(s);
	}

	public void hideStar(Star s)
	{
		// Works in pairs with reset, which shows and re-adds every star hidden here.
		s.setHidden(true);
		_gnw.removeObject(s);
	}

	public void addTarget(Target t)
	{
		_targets.add(t);
	}

	public void addPointsForStarPickup()
	{
		_points += POINTS_PER_STAR;
		log("you have " + _points + " motherfucker!");
		_hud.update(HUD.Message.POINTS, _points);
		updateHighScore();
	}

	/**
	 * Example: 30 points and a multiplier of 3 give 90; a score of zero stays zero.
	 */
	public void multiplyPointsForTargetHit(int hitMultiplier)
	{
		_points *= hitMultiplier;
		log("you have " + _points + " motherfucker!");
		_hud.update(HUD.Message.POINTS, _points);
		updateHighScore();
	}

	public void resetPoints()
	{
		_points = 0;
		_hud.update(HUD.Message.POINTS, _points);
	}

	/**
	 * _newHighScore is cleared right after YOUGOT is added, so any call that beats the record asks
	 * the HUD to add it. Once it is shown, HUD.add only logs the duplicate and leaves it on
	 * screen.
	 */
	public void updateHighScore() {
		if (_points > _highscore)
		{
			_newHighScore = true;
			_highscore = _points;
			saveHighScore(_highscore);
			_hud.update(HUD.Message.HIGHSCORE, _highscore);
		}
		
		if (_newHighScore)
		{
			_hud.add(HUD.Message.YOUGOT);
			_newHighScore = false;
		}
		
	}
	
	public void syncCannonballGraphic() {
		// Clones are passed so the graphic follows the physics ball without sharing its vector and
		// orientation objects.
		_cannonballGraphic.setPosition(_cannonball.getPosition().clone());

		_cannonballGraphic.setOrientation(_cannonball.getOrientation().clone());
		_cannonballGraphic.setVelocity(_cannonball.getVelocity().clone());
	}

	public void log(String message)
	{
		_gnw.log(message);
	}

	private void saveHighScore(int highScore)
	{
		try
		{
			// Overwrites the file with the score written as a decimal number; any IOException
			// leaves the file as it was.
			FileWriter fstream = new FileWriter(HIGH_SCORE_FILE);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(String.valueOf(highScore));
			out.close();
		}
		catch (IOException e)
		{
		}
	}

	private int loadHighScore()
	{
		// Only the first line is read; a missing or unreadable file gives a high score of 0.
		try (BufferedReader in = new BufferedReader(new FileReader(HIGH_SCORE_FILE)))
		{
			String line = in.readLine();
			return Integer.valueOf(line);
		}
		catch (FileNotFoundException e)
		{
		} catch (IOException e)
		{
		} catch (NumberFormatException e)
		{
			// empty or corrupt file: fall back to no high score
		}

		return 0;
	}

}
