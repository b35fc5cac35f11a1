/*
 * Holds the game's configuration as static state in two copies: live values that play reads, and
 * pending values that callers edit. loadSettings reads the live values from SharedPreferences and
 * then calls resetPending, so both copies match. hasPendingChanges compares the two copies;
 * applyPending copies pending into live, and resetPending throws the edits away. saveSettings
 * writes only the live values, so pending edits reach storage only after applyPending. Enum
 * choices are stored by constant name, and each enum carries a display label read from string
 * resources.
 */
package com.ralranex.game.damas;

import android.content.SharedPreferences;

public class GameSettings
{
	/**
	 * Each constant reads its label through DamasApp.getInstance() when the enum class is first
	 * initialized. The app instance must therefore be available before any code first touches
	 * GameMode. After that, the label strings stay fixed for the life of the process.
	 */
	enum GameMode {

		ONE_PLAYER(DamasApp.getInstance().getString(R.string.mode_one)),
		TWO_PLAYER(DamasApp.getInstance().getString(R.string.mode_two));

		private String label;

		private GameMode(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		/**
		 * Builds a fresh array in which index i holds the label of values()[i]. For example, it
		 * returns {label of ONE_PLAYER, label of TWO_PLAYER}, so a position chosen in a list of
		 * these labels maps straight back to a constant.
		 */
		public static String [] getLabels()
		{
			String [] retVal = new String[GameMode.values().length];

			for ( GameMode mode : GameMode.values() ) {
				// Indexing by ordinal keeps the array in declaration order, matching values().
				retVal[mode.ordinal()] = mode.getLabel();
			}

			return retVal;
		}
	}

	/**
	 * RANDOM is a third choice next to the two colours. Its labels follow the same rule as
	 * GameMode: they are read once, when the enum is first initialized.
	 */
	enum StartingColor {

		WHITE(DamasApp.getInstance().getString(R.string.piece_white)),
		BLACK(DamasApp.getInstance().getString(R.string.piece_black)),
		RANDOM(DamasApp.getInstance().getString(R.string.random));

		private String label;

		private StartingColor(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		/**
		 * Same ordinal-indexed scheme as GameMode.getLabels: index 0 is WHITE, 1 is BLACK and 2 is
		 * RANDOM.
		 */
		public static String [] getLabels()
		{
			String [] retVal = new String[StartingColor.values().length];

			for ( StartingColor color : StartingColor.values() )
			{
				retVal[color.ordinal()] = color.getLabel();
			}

			return retVal;
		}
	}

	/**
	 * The five levels run from BEGINNER up to EXPERT in declaration order. Their ordinals, 0
	 * through 4, are also their positions in getLabels.
	 */
	enum Level {

		BEGINNER(DamasApp.getInstance().getString(R.string.level_beginner)),
		NOVICE(DamasApp.getInstance().getString(R.string.level_easy)),
		INTERMEDIATE(DamasApp.getInstance().getString(R.string.level_normal)),
		ADVANCED(DamasApp.getInstance().getString(R.string.level_hard)),
		EXPERT(DamasApp.getInstance().getString(R.string.level_advanced));

		private String label;

		private Level(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		/**
		 * Returns the five labels in ordinal order, so index 0 is BEGINNER and index 4 is EXPERT.
		 */
		public static String [] getLabels()
		{
			String [] retVal = new String[Level.values().length];

			for ( Level level : Level.values() )
			{
				retVal[level.ordinal()] = level.getLabel();
			}

			return retVal;
		}
	}

	/**
	 * Has a label field but no getter or getLabels, so its labels are reachable only from inside
	 * GameSettings.
	 */
	enum RuleSet
	{
		STANDARD(DamasApp.getInstance().getString(R.string.rule_standard)),
		FREE(DamasApp.getInstance().getString(R.string.rule_freestyle)),
		CUSTOM(DamasApp.getInstance().getString(R.string.rule_customize));

		private String label;

		private RuleSet(String label)
		{
			this.label = label;
		}
	}

	/**
	 * Pairs the number of squares per side with a label. getSize gives 8 for EIGHT and 10 for TEN.
	 */
	enum BoardSize
	{
		EIGHT(8, DamasApp.getInstance().getString(R.string.board_8)),
		TEN(10, DamasApp.getInstance().getString(R.string.board_10));

		private int size;
		private String label;

		private BoardSize(int size, String label)
		{
			this.size = size;
			this.label = label;
		}

		public int getSize()
		{
			return size;
		}
	}
	
	/**
	 * Has a getLabel accessor but no getLabels array builder. The saved "variant" key stores the
	 * constant's name, so renaming a constant changes what later loads can match.
	 */
	enum Variant {
		AMERICAN(DamasApp.getInstance().getString(R.string.variant_english)),
		INTERNATIONAL(DamasApp.getInstance().getString(R.string.variant_international)),
		SPANISH(DamasApp.getInstance().getString(R.string.variant_spanish)),
		DAMHAJI(DamasApp.getInstance().getString(R.string.variant_dam)),
		POOL(DamasApp.getInstance().getString(R.string.variant_pool)),
		ITALIAN(DamasApp.getInstance().getString(R.string.variant_italian)),
		TURKISH(DamasApp.getInstance().getString(R.string.variant_turkish)),
		THAI(DamasApp.getInstance().getString(R.string.variant_thai)),
		CANADIAN(DamasApp.getInstance().getString(R.string.variant_canadian)),
		BRAZILIAN(DamasApp.getInstance().getString(R.string.variant_brazilian)),
		GHANAIAN(DamasApp.getInstance().getString(R.string.variant_ghanian)),
		RUSSIAN(DamasApp.getInstance().getString(R.string.variant_russian)),
		GERMAN(DamasApp.getInstance().getString(R.string.variant_german)),
		ARGENTINIAN(DamasApp.getInstance().getString(R.string.variant_argentinian)),
		TANZANIAN(DamasApp.getInstance().getString(R.string.variant_tanzanian)),
		FRISIAN(DamasApp.getInstance().getString(R.string.variant_frisian)),
		PORTUGUESE(DamasApp.getInstance().getString(R.string.variant_spanish)),
		CZECH(DamasApp.getInstance().getString(R.string.variant_czech)),
		SRI_LANKA(DamasApp.getInstance().getString(R.string.variant_srilanka)),
		JAMAICAN(DamasApp.getInstance().getString(R.string.variant_jamaica)),
		ARMENIAN(DamasApp.getInstance().getString(R.string.variant_armenia)),
		MORROCAN(DamasApp.getInstance().getString(R.string.variant_morroco)),
		MYANMAR(DamasApp.getInstance().getString(R.string.variant_myanmar)),
		NIGERIAN(DamasApp.getInstance().getString(R.string.variant_nigerian));
		
		private String label;
		
		private Variant(String label)
		{
			this.label = label;
		}
		
		public String getLabel()
		{
			return label;
		}
	}

	/**
	 * Live settings that play reads. loadSettings and applyPending overwrite them, and
	 * saveSettings persists them.
	 */
	public static GameMode gameType = GameMode.ONE_PLAYER;
	public static RuleSet ruleSet = RuleSet.STANDARD;
	public static Level level = Level.BEGINNER;

	public static boolean playerOneWhite = true;
	public static StartingColor playerFirst = StartingColor.WHITE;
	public static BoardSize boardSize = BoardSize.EIGHT;
	/**
	 * Boolean rule flags. loadSettings replaces each one with its stored value, or with a literal
	 * default when the key is absent.
	 */
	public static boolean spanishBoard = true;
	public static boolean turkishBoard = false;
	public static boolean thaiBoard = false;
	public static boolean forceJump = false;
	public static boolean greedyJump = true;
	public static boolean kingJumpFirst = false;
	public static boolean captureMaxKing = false;
	public static boolean backwardJump = false;
	public static boolean backwardJumpAsKing = false;
	public static boolean extraFlag = false;
	public static boolean spareFlagQ = true;
	public static boolean removePiece = false;
	public static boolean reverseCapture = false;
	public static boolean freeCapture = false;
	public static boolean longMove = true;
	public static boolean longMoveHalt = false;
	public static boolean kingImmunity = false;
	public static boolean turkishRule = false;
	public static boolean armenianRule = false;
	public static boolean frisianRule = false;
	public static boolean giveAway = false;
	public static boolean poolRule = false;
	public static boolean damiiRule = false;
	public static boolean spareFlagD = false;
	
	/**
	 * The variant has no pending copy, so hasPendingChanges, resetPending and applyPending leave
	 * it alone; only loadSettings and saveSettings touch it.
	 */
	public static Variant variant = Variant.SPANISH;
	
	/**
	 * Sound also has no pending copy. It is loaded and saved directly with the live settings.
	 */
	public static boolean soundEnabled = true;
	
	/**
	 * Pending copies start from the live fields' defaults, such as ONE_PLAYER here. They must stay
	 * declared below the fields they copy, because Java rejects a static initializer that reads a
	 * field declared further down.
	 */
	public static GameMode pendingGameType = gameType;
	public static RuleSet pendingRuleSet = ruleSet;
	public static Level pendingLevel = level;

	public static boolean pendingPlayerOneWhite = playerOneWhite;
	public static StartingColor pendingPlayerFirst = playerFirst;
	public static BoardSize pendingBoardSize = boardSize;
	public static boolean pendingSpanishBoard = spanishBoard;
	public static boolean pendingTurkishBoard = turkishBoard;
	public static boolean pendingThaiBoard = true;
	public static boolean pendingForceJump = forceJump;
	public static boolean pendingGreedyJump = greedyJump;
	public static boolean pendingKingJumpFirst = kingJumpFirst;
	public static boolean pendingCaptureMaxKing = captureMaxKing;
	public static boolean pendingBackwardJump = backwardJump;
	public static boolean pendingBackwardJumpAsKing = backwardJumpAsKing;
	public static boolean pendingExtraFlag = extraFlag;
	public static boolean spareFlagW = true;
	public static boolean pendingRemovePiece = removePiece;
	public static boolean pendingReverseCapture = reverseCapture;
	public static boolean pendingLongMove = longMove;
	public static boolean pendingLongMoveHalt = longMoveHalt;
	public static boolean pendingKingImmunity = kingImmunity;
	public static boolean pendingTurkishRule = turkishRule;
	public static boolean pendingArmenianRule = armenianRule;
	public static boolean pendingFrisianRule = frisianRule;
	public static boolean pendingGiveAway = giveAway;
	public static boolean pendingPoolRule = poolRule;
	public static boolean pendingDamiiRule = damiiRule;
	public static boolean pendingFreeCapture = freeCapture;
	/**
	 * Compares every paired live and pending setting. == is enough even for the enums, because
	 * each constant is a single instance. It returns true as soon as any one pair differs, for
	 * example when pendingLevel is NOVICE while level is BEGINNER. Fields without a pending copy,
	 * such as variant and soundEnabled, can never make it true.
	 */
	public static boolean hasPendingChanges()
	{
		return !(pendingGameType == gameType &&
			pendingLevel == level &&
			pendingRuleSet == ruleSet &&
			pendingPlayerOneWhite == playerOneWhite &&
			pendingPlayerFirst == playerFirst &&
			pendingBoardSize == boardSize &&
			pendingSpanishBoard == spanishBoard &&
			pendingTurkishBoard == turkishBoard &&
			pendingThaiBoard == thaiBoard &&
			pendingForceJump == forceJump &&
			pendingGreedyJump == greedyJump &&
			pendingKingJumpFirst == kingJumpFirst &&
			pendingCaptureMaxKing == captureMaxKing &&
			pendingBackwardJump == backwardJump &&
			pendingBackwardJumpAsKing == backwardJumpAsKing &&
			pendingRemovePiece == removePiece &&
			pendingReverseCapture == reverseCapture &&
			pendingLongMove == longMove &&
			pendingLongMoveHalt == longMoveHalt &&
			pendingKingImmunity == kingImmunity &&
			pendingTurkishRule == turkishRule &&
			pendingArmenianRule == armenianRule &&
			pendingFrisianRule == frisianRule &&
			pendingGiveAway == giveAway &&
			pendingPoolRule == poolRule &&
			pendingDamiiRule == damiiRule &&
			pendingFreeCapture == freeCapture);
	}
	/**
	 * Copies every live value back over its pending copy, discarding edits that have not been
	 * applied. Afterwards, hasPendingChanges sees every pair it compares as equal.
	 */
	public static void resetPending()
	{
		pendingGameType = gameType;
		pendingLevel = level;
		pendingRuleSet = ruleSet;
		pendingPlayerOneWhite = playerOneWhite;
		pendingPlayerFirst = playerFirst;
		pendingBoardSize = boardSize;
		pendingSpanishBoard = spanishBoard;
		pendingTurkishBoard = turkishBoard;
		pendingThaiBoard = thaiBoard;
		pendingForceJump = forceJump;
		pendingGreedyJump = greedyJump;
		pendingKingJumpFirst = kingJumpFirst;
		pendingCaptureMaxKing = captureMaxKing;
		pendingBackwardJump = backwardJump;
		pendingBackwardJumpAsKing = backwardJumpAsKing;
		pendingRemovePiece = removePiece;
		pendingReverseCapture = reverseCapture;
		pendingLongMove = longMove;
		pendingLongMoveHalt = longMoveHalt;
		pendingKingImmunity = kingImmunity;
		pendingTurkishRule = turkishRule;
		pendingArmenianRule = armenianRule;
		pendingFrisianRule = frisianRule;
		pendingGiveAway = giveAway;
		pendingPoolRule = poolRule;
		pendingDamiiRule = damiiRule;
		pendingFreeCapture = freeCapture;
	}
	/**
	 * Reads one stored enum name; a name no longer in the enum keeps the current value, so the
	 * settings read after it still load.
	 */
	private static <E extends Enum<E>> E storedEnum(SharedPreferences settings, String key, E current)
	{
		try
		{
			// Looks up the stored name, or the current constant's name when the key is absent.
			// Enum.valueOf throws IllegalArgumentException when no constant has that name; for
			// example, a stored "HUGE" under boardsize keeps the current BoardSize.
			return Enum.valueOf(current.getDeclaringClass(), settings.getString(key, current.toString()));
		}
		catch (IllegalArgumentException ex)
		{
			return current;
		}
	}
	/**
	 * Replaces the live values with stored ones. Enum keys fall back to the current value when
	 * absent or unknown; boolean keys fall back to a fixed literal default.
	 */
	public static void loadSettings(SharedPreferences settings)
	{
		try
		{
			// Reads go through storedEnum, which catches unknown names itself. A bad enum entry
			// therefore does not skip the keys read after it.
			gameType = storedEnum(settings, "gametype", gameType);
			playerFirst = storedEnum(settings, "playerfirst", playerFirst);
			level = storedEnum(settings, "level", level);
			ruleSet = storedEnum(settings, "mode", ruleSet);
			playerOneWhite = settings.getBoolean("playeronewhite", true);
			boardSize = storedEnum(settings, "boardsize", boardSize);
			spanishBoard = settings.getBoolean("spanishboard", true);
			turkishBoard = settings.getBoolean("turkishboard", false);
			thaiBoard = settings.getBoolean("thaiboard", false);
			forceJump = settings.getBoolean("forcejump", false);
			greedyJump = settings.getBoolean("greedyjump", true);
			kingJumpFirst = settings.getBoolean("kingjumpfirst", false);
			captureMaxKing = settings.getBoolean("capturemaxking", false);
			backwardJump = settings.getBoolean("backwardjump", false);
			backwardJumpAsKing = settings.getBoolean("backwardjumpasking", false);
			removePiece = settings.getBoolean("removepiece", false);
			reverseCapture = settings.getBoolean("reversecapture", false);
			longMove = settings.getBoolean("longmove", true);
			longMoveHalt = settings.getBoolean("longmovehalt", false);
			kingImmunity = settings.getBoolean("kingimmunity", false);
			turkishRule = settings.getBoolean("turkishrule", false);
			armenianRule = settings.getBoolean("armenianrule", false);
			frisianRule = settings.getBoolean("frisianrule", false);
			giveAway = settings.getBoolean("giveaway", false);
			poolRule = settings.getBoolean("poolrule", false);
			damiiRule = settings.getBoolean("damiirule", false);
			soundEnabled = settings.getBoolean("soundenabled", true);
			freeCapture = settings.getBoolean("freecapture", false);
			variant = storedEnum(settings, "variant", variant);
		}
		catch (IllegalArgumentException ex)
		{
			// we'll default to other values
			;
		}
		// Runs even when the try block stops early, so the pending copies always mirror whatever
		// live values were loaded.
		resetPending();
	}

	/**
	 * Enums are stored by constant name, so renaming or removing a constant makes later loads keep
	 * that setting's current value.
	 */
	public static void saveSettings(SharedPreferences sp)
	{
		// Only live values are written. Call applyPending first if pending edits should be saved.
		SharedPreferences.Editor editor = sp.edit();

		// toString is not overridden in these enums, so it returns the constant name that
		// storedEnum later passes to Enum.valueOf.
		editor.putString("gametype", gameType.toString());
		editor.putString("playerfirst", playerFirst.toString());
		editor.putString("level", level.toString());
		editor.putString("mode", ruleSet.toString());
		editor.putBoolean("playeronewhite", playerOneWhite);
		editor.putString("boardsize", boardSize.toString());
		editor.putBoolean("spanishboard", spanishBoard);
		editor.putBoolean("turkishboard", turkishBoard);
		editor.putBoolean("thaiboard", thaiBoard);
		editor.putBoolean("forcejump", forceJump);
		editor.putBoolean("greedyjump", greedyJump);
		editor.putBoolean("kingjumpfirst", kingJumpFirst);
		editor.putBoolean("capturemaxking", captureMaxKing);
		editor.putBoolean("backwardjump", backwardJump);
		editor.putBoolean("backwardjumpasking", backwardJumpAsKing);
		editor.putBoolean("removepiece", removePiece);
		editor.putBoolean("reversecapture", reverseCapture);
		editor.putBoolean("longmove", longMove);
		editor.putBoolean("longmovehalt", longMoveHalt);
		editor.putBoolean("kingimmunity", kingImmunity);
		editor.putBoolean("turkishrule", turkishRule);
		editor.putBoolean("armenianrule", armenianRule);
		editor.putBoolean("frisianrule", frisianRule);
		editor.putBoolean("giveaway", giveAway);
		editor.putBoolean("poolrule", poolRule);
		editor.putBoolean("damiirule", damiiRule);
		editor.putBoolean("soundenabled", soundEnabled);
		editor.putString("variant", variant.toString());
		editor.putBoolean("freecapture", freeCapture);

		// commit writes the edits synchronously before returning, so a loadSettings or loadPending
		// call made afterwards reads these values.
		editor.commit();
	}
	/**
	 * Refreshes only the pending board and rule flags from storage. Each boolean falls back to its
	 * own current pending value, so an absent key keeps the edit already made. Pending game type,
	 * level, rule set and player colour settings are left as they are.
	 */
	public static void loadPending(SharedPreferences settings)
	{
		// Unlike the booleans, the board size falls back to the live boardSize rather than
		// pendingBoardSize. With no stored key, any pending size edit is replaced by the applied
		// size, for example TEN becoming EIGHT.
		pendingBoardSize = storedEnum(settings, "boardsize", boardSize);
		pendingSpanishBoard = settings.getBoolean("spanishboard", pendingSpanishBoard);
		pendingTurkishBoard = settings.getBoolean("turkishboard", pendingTurkishBoard);
		pendingThaiBoard = settings.getBoolean("thaiboard", pendingThaiBoard);
		pendingForceJump = settings.getBoolean("forcejump", pendingForceJump);
		pendingGreedyJump = settings.getBoolean("greedyjump", pendingGreedyJump);
		pendingKingJumpFirst = settings.getBoolean("kingjumpfirst", pendingKingJumpFirst);
		pendingCaptureMaxKing = settings.getBoolean("capturemaxking", pendingCaptureMaxKing);
		pendingBackwardJump = settings.getBoolean("backwardjump", pendingBackwardJump);
		pendingBackwardJumpAsKing = settings.getBoolean("backwardjumpasking", pendingBackwardJumpAsKing);
		pendingRemovePiece = settings.getBoolean("removepiece", pendingRemovePiece);
		pendingReverseCapture = settings.getBoolean("reversecapture", pendingReverseCapture);
		pendingLongMove = settings.getBoolean("longmove", pendingLongMove);
		pendingLongMoveHalt = settings.getBoolean("longmovehalt", pendingLongMoveHalt);
		pendingKingImmunity = settings.getBoolean("kingimmunity", pendingKingImmunity);
		pendingTurkishRule = settings.getBoolean("turkishrule", pendingTurkishRule);
		pendingArmenianRule = settings.getBoolean("armenianrule", pendingArmenianRule);
		pendingFrisianRule = settings.getBoolean("frisianrule", pendingFrisianRule);
		pendingGiveAway = settings.getBoolean("giveaway", pendingGiveAway);
		pendingPoolRule = settings.getBoolean("poolrule", pendingPoolRule);
		pendingDamiiRule = settings.getBoolean("damiirule", pendingDamiiRule);
		pendingFreeCapture = settings.getBoolean("freecapture", pendingFreeCapture);
	}
	/**
	 * Copies each pending value into its live field, making the edits take effect for play. The
	 * values stay in memory only until saveSettings is called. After this runs, hasPendingChanges
	 * returns false until a pending field changes again.
	 */
	public static void applyPending()
	{
		gameType = pendingGameType;
		level = pendingLevel;
		ruleSet = pendingRuleSet;
		playerOneWhite = pendingPlayerOneWhite;
		playerFirst = pendingPlayerFirst;
		boardSize = pendingBoardSize;
		spanishBoard = pendingSpanishBoard;
		turkishBoard = pendingTurkishBoard;
		thaiBoard =  pendingThaiBoard;
		forceJump = pendingForceJump;
		greedyJump = pendingGreedyJump;
		kingJumpFirst = pendingKingJumpFirst;
		captureMaxKing = pendingCaptureMaxKing;
		backwardJump = pendingBackwardJump;
		// extraFlag takes its value from pendingExtraFlag here. That pair is not part of
		// hasPendingChanges, resetPending or storage.
		extraFlag =  pendingExtraFlag;
		backwardJumpAsKing = pendingBackwardJumpAsKing;
		removePiece = pendingRemovePiece;
		reverseCapture = pendingReverseCapture;
		longMove = pendingLongMove;
		longMoveHalt = pendingLongMoveHalt;
		kingImmunity = pendingKingImmunity;
		turkishRule = pendingTurkishRule;
		armenianRule = pendingArmenianRule;
		frisianRule = pendingFrisianRule;
		giveAway = pendingGiveAway;
		poolRule = pendingPoolRule;
		damiiRule = pendingDamiiRule;
		freeCapture = pendingFreeCapture;
	}
}
