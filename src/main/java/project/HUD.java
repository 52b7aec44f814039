/*
 * Shows on-screen text through the world's text API and keeps at most one live text per Message,
 * mapped to the id that addText returns. Each Message holds a format string, a screen position, a
 * font size and colours. update replaces a message by removing it and adding it again, so the text
 * is redrawn with new arguments. The HUD relies on GameState.get() already returning an instance,
 * because it logs through it.
 */
package project;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class HUD
{
	private static final Color	DARK_GREEN	= new Color(0, 70, 0);
	private static final Color	DARK_ORANGE	= new Color(120, 80, 0);

	public static enum Message
	{
		//@formatter:off
		RESTART        ("Press 'R' to Reset",             550,  500, 48, Color.WHITE, Color.RED),
		TOO_FAR        ("You're too far out! Press R to Reset!",          450,  420, 48, Color.WHITE, Color.RED),
		/**
		 * %d needs an integer argument; CANNON_POWER and CANNON_ANGLE use %2.0f and need doubles,
		 * such as the game's double angle and power.
		 */
		HIT_TARGET     ("%dX MULTIPLIER BONUS!",          470,  250, 48, Color.WHITE, DARK_GREEN),
		HIT_GROUND     ("Ahhh, you're out of control!",   510,  150, 48, Color.WHITE, Color.RED),
		CANNON_POWER   ("Cannon power: %2.0f",            1000,  10, 48, Color.WHITE, Color.BLACK),
		CANNON_ANGLE   ("Cannon angle: %2.0f",            1000,  50, 52, Color.WHITE, Color.BLACK),
		POINTS         ("Points: %d",                     10,  740, 48, Color.WHITE, DARK_GREEN),
		HIGHSCORE      ("High Score: %d",                 10,  700, 52, Color.WHITE, Color.BLUE),
		START          ("Press Space to FIRE!",           510,  250, 48, Color.WHITE, DARK_ORANGE),
		YOUGOT         ("You got a new HIGH SCORE!",      490,  740, 56, Color.WHITE, Color.RED),
		HELP           ("Press H for help",               1090,  740, 48, Color.WHITE, Color.BLACK)

		//@formatter:on
		;

		public String	message;
		public int		x;
		public int		y;
		public float	size;
		public Color	textColor;
		public Color	backgroundColor;

		private Message(String msg, int x, int y, float size, Color textColor, Color backgroundColor)
		{
			this.message = msg;
			this.x = x;
			this.y = y;
			this.size = size;
			this.textColor = textColor;
			this.backgroundColor = backgroundColor;
		}

		private Message(String msg, int x, int y)
		{
			this(msg, x, y, 25, Color.WHITE, null);
		}
	}

	/** Reference to the game state. */
	private GameState			_gameState;

	/** Mapping of message to its GNW ID. */
	private Map<Message, String>	_ids;

	public HUD(GameState gameState)
	{
		_gameState = gameState;
		_ids = new HashMap<Message, String>();
	}

	/**
	 * The format is applied only when arguments are given, so POINTS with 30 shows "Points: 30".
	 * If the message is already shown, the call only logs and keeps the old text.
	 */
	public void add(Message m, Object... args)
	{
		if (_ids.containsKey(m))
		{
			GameState.get().log("Tried to add message '" + m.message + "', but it was already there.");
		}
		else
		{
			String msg = m.message;
			if (args.length > 0)
				msg = String.format(m.message, args);

			String id = _gameState.getGNW().addText(msg, m.x, m.y, m.size, m.textColor, m.backgroundColor);
			_ids.put(m, id);
		}
	}

	/**
	 * Removing a message that is not shown only logs.
	 */
	public void remove(Message m)
	{
		if (_ids.containsKey(m))
		{
			GameState.get().getGNW().removeText(_ids.get(m));
			_ids.remove(m);
		}
		else
		{
			GameState.get().log("Tried to remove message '" + m.message + "', but it was already gone.");
		}
	}

	/**
	 * The first update of a message logs that it was already gone and then works like add.
	 */
	public void update(Message m, Object... args)
	{
		remove(m);
		add(m, args);
	}
}
