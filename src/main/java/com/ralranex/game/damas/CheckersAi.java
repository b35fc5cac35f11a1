package com.ralranex.game.damas;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

/**
 * The checkers AI that contains all the core logic that determines the AI
 * player's next move.
 */
public class CheckersAi {
	
	/**
	 * Flag whether the AI should stop searching for the next move.
	 */
	boolean abort;	

	/**
	 * A table of random Zobrist keys used for computing hash values of game
	 * boards during the search process for the next move.
	 */
	private long[][] zobristKeys;	
	
	/**
	 * A constant representing a very large number.
	 */
	protected final int infinity = 1000000;	
	
	/**
	 * The time limit for the search for the next move, in milliseconds.
	 */
	final long timeLimitMillis = 25000;	
	
	/**
	 * The maximum search depth allowed to find the next move.
	 */
	protected int maxDepth = 7;	

	/**
	 * The depth of the search for the next move.
	 */
	protected int currentDepth = 0;	
	
	/**
	 * The time that the search for the next move initially started.
	 */
	protected long searchStartTime = 0;		

	/**
	 * History table for the search.
	 */
	private final TranspositionCache historyTable = new TranspositionCache();
	
	/**
	 * The comparator used to order moves by the evaluation of the board
	 * after each move has been made.
	 */
	private Comparator<DamasMove> moveComparator = new Comparator<DamasMove>() {
		
		@Override
		public int compare(DamasMove m1, DamasMove m2) {
			
			int v1, v2;
			
			if (m1.piece == Piece.PLAYER_1_NORMAL || m1.piece == Piece.PLAYER_1_KING)	{
				makeMove(Board.PlayerSide.PLAYER_1, m1);
				v1 = evaluator.evaluate(board, false);
				undoMove(m1);
				
				makeMove(Board.PlayerSide.PLAYER_1, m2);
				v2 = evaluator.evaluate(board, false);
				undoMove(m2);
			}
			else	{
				makeMove(Board.PlayerSide.PLAYER_2, m1);
				v1 = evaluator.evaluate(board, true);
				undoMove(m1);
				
				makeMove(Board.PlayerSide.PLAYER_2, m2);
				v2 = evaluator.evaluate(board, true);
				undoMove(m2);
			}
			
			return v1 - v2;
		}
		
	};

	/*
	 * The default size, the maximum size, and the load factor of the 
	 * transposition table.
	 */
	private final int cacheInitialCapacity = 0x200000;
	private final int cacheMaxEntries 	   = 0x200000;
	private final float cacheLoadFactor    = 0.75f;
	
	/**
	 * Reference to the game board.
	 */
	protected Board board;

	/**
	 * The temporary global storage for the hash value of the current board being
	 * evaluated.
	 */
	protected long boardHash;	
	
	/**
	 * Cache of search results, keyed by the board hash.
	 */
	private final Map<Long, CacheEntry> transpositionTable;
	
	/**
	 * The evaluation engine for the current difficulty level, which returns a
	 * score for the current board.
	 */
	protected Evaluator evaluator;	

	/**
	 * Constructor to return a new object for simulating the AI's search for the next 
	 * move.
	 * @param b				reference to the game board
	 */
	public CheckersAi(Board b)	{
		
		// Set the reference to the game board
		board = b;
		// Initialize the Zobrist keys for the board
		initZobristKeys();
		boardHash = computeHash(b);
		
		// Create a new transposition table for processing
		transpositionTable = new LruMap<>(cacheInitialCapacity,
												cacheMaxEntries, 
												cacheLoadFactor);
		
		// Pick the search depth and the evaluation engine for the selected
		// difficulty level.
		AiPlayerBase aiPlayer = new EasyAiSettings();
		
		if (GameSettings.level == GameSettings.Level.BEGINNER)
			aiPlayer = new EasyAiSettings();
		else if (GameSettings.level == GameSettings.Level.NOVICE)
			aiPlayer = new MediumAiSettings();
		else if (GameSettings.level == GameSettings.Level.INTERMEDIATE)
			aiPlayer = new HardAiSettings();	
		else if (GameSettings.level == GameSettings.Level.ADVANCED)
			aiPlayer = new ExpertAiSettings();	
		else if (GameSettings.level == GameSettings.Level.EXPERT)
			aiPlayer = new AiPlayer();	
		
		maxDepth = aiPlayer.getDepth();
		evaluator = aiPlayer.getEngine();
	}
	
	/**
	 * Perform an alpha-beta minimax search using basic negamax. This is used in 
	 * {@link #findBestMove}, which itself is used in the search for the next move
	 * by the AI.
	 * 
	 * @param player			the player to move
	 * @param alpha				a lower bound for the search to cut-off subtree search
	 * @param beta				an upper bound for the search to cut-off subtree search
	 * @param depth				the ply depth to search
	 * @return					the root score of the search
	 * @see						CacheEntry
	 */
    private int alphaBeta(boolean player, int alpha, int beta, int depth)	{

		// Search the current game board for the transposition table entry
		// with the matching position hash.
		int score;
		// The bound type stored at the end is judged against alpha as it came in.
		int alphaOrig = alpha;
		// The lookup uses the shared boardHash, so makeMove and undoMove must keep it in step with
		// the board before every recursive call.
		CacheEntry cacheEntry = transpositionTable.get(boardHash);
		
		// If the entry that was searched for was contained in the table,
		// then attempt to use the matching cache entry.
		if (cacheEntry != null && cacheEntry.getDepth() >= depth)	 {
	
			// A flag of 1 is what storeResult writes when the score fell strictly inside the
			// window, so the stored value is returned without searching.
			if (cacheEntry.getBoundType() == 1	)	
				return cacheEntry.getScore();
			// Otherwise the entry only narrows the search window.
			else	{

				// Flag 0 is written when the score did not exceed alpha, so it is an upper bound
				// that can only lower beta; flag 2 when it reached beta, a lower bound that can
				// only raise alpha.
				if (cacheEntry.getBoundType() == 2 &&		
					cacheEntry.getScore() > alpha)	
					alpha = cacheEntry.getScore();
			
				else if (cacheEntry.getBoundType() == 0	&&	
						 cacheEntry.getScore() < beta)	
					beta = cacheEntry.getScore();

				// The window closed, so the stored value is used.
				if (alpha >= beta)	 
					return cacheEntry.getScore();
			}
		}

		// At the expert level with jump rules, the leaves are extended by a
		// search over the forced moves.
		boolean extendLeaves = ( (GameSettings.level == GameSettings.Level.EXPERT) &&
				(GameSettings.forceJump || GameSettings.greedyJump)		   );
		
		// The clock is read at every node, so a search past timeLimitMillis (25000 ms) ends at the
		// next node by returning leaf scores.
		long searchStopTime = System.currentTimeMillis();
		
		// Stop at the depth limit or when the search took too long.
		if (depth == 0 ||
			searchStopTime - searchStartTime > timeLimitMillis)	{
				
			// At the expert level with forced or greedy jumps, leaves continue into a 3-ply search
			// instead of a static evaluation.
			if (!extendLeaves)
				return evaluator.evaluate(board, player);
			else
				return alphaBetaDepth(player, 3, alpha, beta);
		}		
			
		// Store a list of all the possible moves that can be made from this point.
		Board.PlayerSide playerTurn = player ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
		LinkedList<DamasMove> moves = board.generateAllMoves(playerTurn, false);
		
		// No moves or no pieces left end the game.
		if (moves == null)
			return (GameSettings.giveAway) ? +(depth+300000) : -(depth+300000);

		else if (isGameOver(null))
			return (GameSettings.giveAway) ? -(depth+300000) : (depth+300000);

		if (GameSettings.damiiRule	)	{

			// lonePieceScore returns a positive score only when it favours the side to move, so a
			// negative score does not end the search here.
			int lonely = lonePieceScore(playerTurn,
					depth);
			if (lonely > 0)
				return lonely;
		}
		
		/*
		 * The core processing for the search, which is a depth-first search 
		 * using alpha-beta cut-offs to prune branches in the game tree.
		 */
		int bestScore = -infinity;
		// This starts as the first move, so an entry is stored even when no score beats -infinity.
		DamasMove bestMove = moves.getFirst();
		
		for (DamasMove nextMove : moves)	{

			// The move must be made on the board and the board must then be searched.
			makeMove(playerTurn, nextMove);
			// Negamax: the child's score is from the other side's view, so it is negated and the
			// window is swapped and negated. For example, (alpha 10, beta 50) becomes (-50, -10).
			score	 = -alphaBeta(!player, -beta, -alpha, depth - 1);
			undoMove(nextMove);	
			
			// Keep track of the best move (i.e. the move with the best score) and
			// the score for the best move.
			if (score > bestScore)	{	

				bestMove  = nextMove;
				bestScore = score;
			}

			if (bestScore > alpha)	
				alpha=bestScore;

			// Stop on a beta cut-off or when the abort flag has been set.
			if (bestScore >= beta	||
				abort)				
				break;   			
		}

		// Store the result for this current move in the transposition table,
		// and return the best score.
		storeResult(alphaOrig, beta, depth, bestScore, bestMove);
		// An aborted loop still stores its partial result and returns it.
		return bestScore;
	}

	private int alphaBetaDepth(boolean player, int depth, int alpha, int beta)	{

		// Entries of this search are stored at the depth plus the maximum depth.
		int cacheDepth = depth + maxDepth;
		int bestScore;
		int alphaOrig = alpha;
		
		CacheEntry cacheEntry = transpositionTable.get(boardHash);
		
		// If the entry that was searched for was contained in the table,
		// then attempt to use the matching cache entry.
		if (cacheEntry != null && cacheEntry.getDepth() >= cacheDepth)	 {
	
			if (cacheEntry.getBoundType() == 1)	
				return cacheEntry.getScore();
	
			// Otherwise the entry only narrows the search window.
			else	{

				if (cacheEntry.getBoundType() == 2 &&
					cacheEntry.getScore() > alpha)	
					alpha = cacheEntry.getScore();
			
				else if (cacheEntry.getBoundType() == 0	&&
						 cacheEntry.getScore() < beta)	
					beta = cacheEntry.getScore();
			
				// The window closed, so the stored value is used.
				if (alpha >= beta)	 
					return cacheEntry.getScore();
			}
		}
		
		// The stand pat score of the current board.
		bestScore = evaluator.evaluate(board, player);

		if (depth == 0)	 
			return bestScore;

		// Returning here when stand pat already reaches beta saves generating moves.
		if (bestScore >= beta)	
			return bestScore;

		// Only the moves that pass the board's check for this player are searched.
		// If there are no such moves, then stand pat.
		LinkedList<DamasMove> moves = getPlayerMoves(player);

		// With no qualifying moves, the stand pat score is used, not a lost-game score.
		if (moves.isEmpty()	)
			return bestScore;
		
		if (bestScore > alpha)	
			alpha = bestScore;

		/*
		 * The core processing for the search, which is a depth-first search 
		 * using alpha-beta cut-offs to prune branches in the game tree. The
		 * stand pat score stays the floor of the result.
		 */
		DamasMove bestMove = moves.getFirst();

		for (DamasMove nextMove : moves)	{

			// The move must be made on the board and the board must then be searched.
			makeMove(player ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, 
					nextMove);
			int score = -alphaBetaDepth(!player, 
											depth - 1,
											-beta, 
											-alpha);
			undoMove(nextMove);

			// Keep track of the best move (i.e. the move with the best score) and
			// the score for the best move.
			if (score > bestScore)	{

				bestMove  = nextMove;
				bestScore = score;
			}

			if (bestScore > alpha)	 
				alpha = bestScore;
			
			// Stop on a beta cut-off.
			if (bestScore >= beta)  
				break; 
		}
		
		// Store the result for this current move in the transposition table,
		// and return the best score.
		storeResult(alphaOrig, beta, cacheDepth, bestScore, bestMove);
		return bestScore;
	}

	public LinkedList<DamasMove> getPlayerMoves(boolean player)	{

		// A null list from generateAllMoves yields an empty list here, never null.
		LinkedList<DamasMove> moves = board.generateAllMoves(player ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, false);
		LinkedList<DamasMove> forwardMoves = new LinkedList<DamasMove>();

		// Keep only the moves that pass the board's check for this player.
		if (moves != null	)	{
				
			for (DamasMove move: moves)	{
	
				if (board.canStepForward(player ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, 
											move.fromRow, 
											move.fromCol, 
											move.toRow, 
											move.toCol))	
					
					forwardMoves.add(move);
			}
		}

		return forwardMoves;
	}

	/**
	 * The root always searches for PLAYER_2, and each child is searched as PLAYER_1.
	 */
	private DamasMove findBestMove(LinkedList<DamasMove> moves, int alpha, int beta, int depth) {

		// The cache entry is for the board's hash value, assuming it
		// is found in the cache.
		int alphaOrig = alpha;
		CacheEntry cacheEntry = transpositionTable.get(boardHash);
		
		// If the entry that was searched for was contained in the table,
		// then attempt to use the matching cache entry.
		if (cacheEntry != null		)	{
			
			if (cacheEntry.getDepth() >= depth)	{
				
				// A usable entry here returns its stored move rather than a score.
				if (cacheEntry.getBoundType() == 1)	
					return cacheEntry.getBestMove();			

				if (cacheEntry.getBoundType() == 2 &&
					cacheEntry.getScore() > alpha)	
					alpha = cacheEntry.getScore();			
	
				else if (cacheEntry.getBoundType() == 0	&&
						 cacheEntry.getScore() < beta)	
					beta = cacheEntry.getScore();
	
				// The window closed, so the stored move is used.
				if (alpha >= beta)	
					return cacheEntry.getBestMove();
			}
		}

		// The best move found so far, starting with the first one.
		DamasMove bestMove = moves.getFirst();

		// If the game is following jump rules and only one move exists, choose
		// it and avoid search altogether.
		if ((GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst)
				&& moves.size() == 1)	 {
			
			return moves.get(0);
		}

		int score;
		int bestScore = -infinity;

		// The core processing for the search, which is a depth-first search 
		// using alpha-beta cut-offs to prune branches in the game tree.
		for (DamasMove nextMove : moves)	{
			
			// Search the board for the possible move outcomes.
			makeMove(Board.PlayerSide.PLAYER_2, nextMove);
			score = -alphaBeta(false, -beta, -alpha, depth - 1);
			undoMove(nextMove);	

			// Keep track of the best move (i.e. the move with the best score) and
			// the score for the best move.
			if(score > bestScore)	{
				
				bestMove = nextMove;
				bestScore = score;
			}
			
			if(bestScore > alpha)	
				alpha = bestScore;
			
			// Stop on a beta cut-off or when the abort flag has been set.
			if (bestScore >= beta ||
				abort)				
				break; 			
		}
		
		// Store the result for this current move in the transposition table,
		// and return the best move.
		storeResult(alphaOrig, beta, depth, bestScore, bestMove);
		return bestMove;
	}
	
	/**
	 * Unmake a set of moves that were made when calculating an inner move or sub-move.
	 * These can pertain to multiple capturing moves, such as with checkers.
	 * @param movesMade			the chain of moves that were made
	 */
	private void undoCaptures(ArrayList<DamasMove> movesMade)	{
		
		// Undo the moves, starting from the last moves in the list and finishing with the
		// initial moves.
		for (int i = (movesMade.size() - 1); i >= 0;i--)	{
			
			// The hash update reads pieces at their current squares, so it must run before the
			// move is undone.
			DamasMove m = movesMade.get(i);
			updateHashForMove(m, board, true);		
			m.undo(board.board);
		}				
	}
	
	// Make a move on the board, including its sub-moves, and update the hash.
	private void makeMove(Board.PlayerSide side, DamasMove move)	{
		
		// The piece moves before the hash is updated, because updateHashForMove reads the moved
		// piece from the target square.
		move.apply(board);
		move.removeCapture(board.board);

		updateHashForMove(move, board, false);	

		// Sub-moves are chained captures and are applied only when the main move captured.
		if (move.captured && move.subMoves.size() > 0)	{	
			
			for (DamasMove m : move.subMoves)	{
				m.apply(board);
				m.removeCapture(board.board);

				updateHashForMove(m, board, false);
			}	
		}

		// Toggle the side to move in the hash.
		boardHash ^= 0x1;
	}
	
	private void undoMove(DamasMove move)	{

		// Sub-moves are undone before the main move, the reverse of makeMove.
		if (move.subMoves.size() > 0)	
			undoCaptures(move.subMoves);
		
		updateHashForMove(move, board, true);	
		move.undo(board.board);

		// Toggle the side to move in the hash.
		boardHash ^= 1;
	}
	
	private boolean isGameOver(Board.PlayerSide side)	{
		
		int computerPieceCount = 0;
		int playerPieceCount = 0;

		for(int row = 0; row < board.rowCount; row++)	{
			for(int col = 0; col < board.columnCount; col++)	{
				
				Piece piece = board.board[row][col];
				
				if (piece == null)	
					continue;
				
				switch(piece)	{
					case PLAYER_1_NORMAL:
					case PLAYER_1_KING:	
						playerPieceCount++;	
						break;
						
					case PLAYER_2_NORMAL:
					case PLAYER_2_KING:	
						computerPieceCount++;
						break;
						
					default:
						break;
				}
			}
		}
		
		// With a null side, the game is over if either side has no pieces. With a given side, only
		// the opponent's pieces are checked.
		if (side == null)	{
			if (playerPieceCount == 0 || computerPieceCount == 0)
				return true;			
		}
		else	{
			if (playerPieceCount == 0 && side == Board.PlayerSide.PLAYER_2)
				return true;
			else if (computerPieceCount == 0 && side == Board.PlayerSide.PLAYER_1)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Compute the number of pieces for each player, and return a decisive score if 
	 * one side is down to a lone piece.
	 * @param side		the player to move
	 * @param depth		the remaining search depth
	 * @return			the decisive score, or 0 if no side has a lone piece
	 */
	private int lonePieceScore(Board.PlayerSide side, int depth)	{
		
		int score = 0;
		int computerPieces = 0;
		int playerPieces = 0;
		
		// Count the pieces of each player on the board.
		for(int row = 0; row < board.rowCount; row++)	{
			for(int col = 0; col < board.columnCount; col++)	{
				
				Piece piece = board.board[row][col];
				
				if (piece == null)	
					continue;
				
				switch(piece)	{
					case PLAYER_1_KING:	
					case PLAYER_1_NORMAL:
						playerPieces++;	
						break;
					case PLAYER_2_KING:
					case PLAYER_2_NORMAL:	
						computerPieces++;	
						break;
					default:
						break;
				}
			}
		}
		
		// A score is given only when one side has exactly one piece and the other has more. It is
		// positive for the side to move when the opponent is the lone side, with the sign flipped
		// under give-away rules.
		if (playerPieces == 1 && computerPieces > 1 &&  side == Board.PlayerSide.PLAYER_2)	
			score = (GameSettings.giveAway) ? -(depth+300000): +(depth+300000);
		else if (playerPieces == 1 && computerPieces > 1 &&  side == Board.PlayerSide.PLAYER_1)			
			score = GameSettings.giveAway ? +(depth+300000): -(depth+300000);
		else if (computerPieces == 1 && playerPieces > 1 &&  side == Board.PlayerSide.PLAYER_1)		
			score = (GameSettings.giveAway) ? -(depth+300000): +(depth+300000);
		else if (computerPieces == 1 && playerPieces > 1	&&  side == Board.PlayerSide.PLAYER_2)			
			score = GameSettings.giveAway ? +(depth+300000): -(depth+300000);
		
		return score;	
	}
	
	/**
	 * Compute the Zobrist hash value for the checkers board passed in.
	 * @param b			the board corresponding to the hash value
	 */
	private long computeHash(Board b)	{
		
		long result = 0L;

		// Loop through all board, updating the hash value for the current board position
		for(int row = 0; row < b.rowCount; row++)	{
			for(int col = 0; col < b.columnCount; col++)	{
				/*
				 * For Turkish rules, all squares are used which requires
				 * that the table be expanded. For other rules, only half
				 * of the squares are used.
				 */
				if (GameSettings.turkishRule)	{
					
					// NULL and EATEN squares are rewritten on the board itself to EMPTY_SQUARE, so
					// the board is changed as a side effect of hashing.
					if (b.board[row][col] == Piece.NULL || b.board[row][col] == Piece.EATEN)
						b.board[row][col] = Piece.EMPTY_SQUARE;
					
					// With all squares used, index = rowCount*row + col, which assumes a square
					// board.
					result ^= zobristKeys[(b.rowCount*row)+col][b.board[row][col].getIndex()];
				}
				else if (GameSettings.spanishBoard)	{
					
					// On this board only squares with row and column parity differing are
					// playable. Each row of 8 holds 4, so index = 4*row + col/2; for example, row
					// 3, col 4 gives 14.
					if (row % 2 == col % 2)
						continue;
					
					else	{
						
						// The index of the square in the key table.
						final int squareIndex = ((b.rowCount / 2) * row) + (col/2);

						// Pieces not used in the hash table are replaced by empty squares.
						if (b.board[row][col] == Piece.NULL || b.board[row][col] == Piece.EATEN)
							b.board[row][col] = Piece.EMPTY_SQUARE;	
						
						result = result ^ zobristKeys[squareIndex][b.board[row][col].getIndex()];
					}
				}
				else	{
			
					// Only squares with equal row and column parity are hashed, two columns per
					// key index.
					if (row % 2 != col % 2)
						continue;
					
					else	{
						
						// The index of the square in the key table.
						final int squareIndex = ((b.rowCount / 2) * row) + (col/2);

						// Pieces not used in the hash table are replaced by empty squares.
						if (b.board[row][col] == Piece.NULL || b.board[row][col] == Piece.EATEN)
							b.board[row][col] = Piece.EMPTY_SQUARE;	
						
						result = result ^ zobristKeys[squareIndex][b.board[row][col].getIndex()];
					}
				}					
			}
		}

		return result;	
	}

	/**
	 * Initialize the Zobrist keys for the Checkers board game.
	 */
	private void initZobristKeys()	{
		
		Random random = new Random();
		
		// Half the squares are keyed, e.g. 32 on an 8x8 board, or all 64 under Turkish rules. Each
		// square has 5 piece indexes.
		int checkersSquares = (board.columnCount * board.rowCount)/2;

		// All squares of the board are used for Turkish rules.
		if (GameSettings.turkishRule)
			checkersSquares = board.columnCount * board.rowCount;
		
		zobristKeys = new long[checkersSquares][5];

		// Assign a random 64-bit key to every square and piece index.
		for (int i = 0; i < checkersSquares; i++)	{
			for(int j = 0; j < 5; j++)	{

				// A 64-bit BigInteger from Random gives a uniformly random long. A new Random each
				// time means hashes differ between instances.
				zobristKeys[i][j] = new BigInteger(64, random).longValue();
			}
		}		
	}
	
	/**
	 * Update the board hash for a move that was made or is being undone.
	 */
	private void updateHashForMove(DamasMove move, Board board, boolean undo)	{
	
		Piece[][] b = board.board;
		
		final Piece p1 = b[move.fromRow][move.fromCol];
		Piece p2  = b[move.toRow][move.toCol];
		
		// A move on a square without a piece stops the search.
		if (p1 == null || p2 == null) {
			this.abort = true;
			return;
		}
		
		// Only the first five piece indexes have keys.
		if (p1.getIndex() > 4 || p2.getIndex() > 4 )	{	
			this.abort = true;
			return;
		}
		
		// These indexes must match computeHash's layout, or incremental updates drift from a full
		// recomputation.
		int s1 = ( board.rowCount / 2 * move.fromRow ) + move.fromCol / 2;
		int s2 = ( board.rowCount / 2 * move.toRow ) + move.toCol / 2;
		
		if (GameSettings.turkishRule)	{
			s1 = ( board.rowCount * move.fromRow ) + move.fromCol;
			s2 = ( board.rowCount * move.toRow ) + move.toCol;
		}

		if (undo)	{
			
			// XOR is its own inverse, so undo removes the same keys that the forward update added.
			// The king case is mapped back to the normal piece before the source square is
			// restored.
			boardHash ^= zobristKeys[s2][p2.getIndex()];
			boardHash ^= zobristKeys[s2][p1.getIndex()];

			// If the piece was kinged by the move, it goes back as a normal piece.
			if (move.kinged)	{
				if (p2 == Piece.PLAYER_1_KING)	
					p2 = Piece.PLAYER_1_NORMAL;
				else if (p2 == Piece.PLAYER_2_KING)	
					p2 = Piece.PLAYER_2_NORMAL;				
			}
			
			boardHash ^= zobristKeys[s1][p1.getIndex()];
			boardHash ^= zobristKeys[s1][p2.getIndex()];
		}
		else	{		
			// A piece kinged by the move was a normal piece on its source square.
			Piece unkinged = p2;
			if (move.kinged)	{
				if (p2 == Piece.PLAYER_1_KING)	
					unkinged = Piece.PLAYER_1_NORMAL;
				else if (p2 == Piece.PLAYER_2_KING)	
					unkinged = Piece.PLAYER_2_NORMAL;
			}
			
			// After the move the source square holds p1 and the target holds p2. These four XORs
			// swap which square each key applies to.
			boardHash ^= zobristKeys[s1][unkinged.getIndex()];
			boardHash ^= zobristKeys[s1][p1.getIndex()];
			boardHash ^= zobristKeys[s2][p1.getIndex()];
			boardHash ^= zobristKeys[s2][p2.getIndex()];			
		}
		
		// If there has been a capture for this move, be sure to update the hash as well. 
		if (move.captured && move.capturedPiece != null && 
				move.capturedPiece != Piece.NULL 		&&
				move.capturedPiece != Piece.EATEN)	{
		
			// For Turkish rules all squares are indexed.
			final int captureIndex = (GameSettings.turkishRule) ? 
										move.captureRow * board.rowCount + move.captureCol
										: (board.rowCount/2)*(move.captureRow) + move.captureCol / 2;
			
			// The same two keys are XORed in both directions, so the order only mirrors the
			// forward step.
			if (!undo)	{
				boardHash ^= zobristKeys[captureIndex][move.capturedPiece.getIndex()];
				boardHash ^= zobristKeys[captureIndex][Piece.EMPTY_SQUARE.getIndex()];
			}
			else	{
				boardHash ^= zobristKeys[captureIndex][Piece.EMPTY_SQUARE.getIndex()];
				boardHash ^= zobristKeys[captureIndex][move.capturedPiece.getIndex()];
			}
		}
	}
	
	private void storeResult(int alpha, int beta, int depth, int bestScore, DamasMove move)	{

		// A score at or below alpha stores flag 0, at or above beta flag 2, and anything else flag
		// 1. These values are what the probes compare against.
		if (bestScore <= alpha)	
			storeEntry(bestScore, move, 0, depth);			
		// The best score caused a cut-off.
		else if (bestScore >= beta)	
			storeEntry(bestScore, move, 2, depth);			
		
		// The best score is exact.
		else	
			storeEntry(bestScore, move, 1, depth);
	}
	
	private void storeEntry(int bestScore, DamasMove move, int boundType, int depth)	{

		// Update an existing entry for the board hash, or add a new one.
		CacheEntry e = transpositionTable.get(boardHash);
		
		// An existing entry is updated in place rather than replaced.
		if (e != null)
			e.update(bestScore, move, boundType, depth);
		else	{
			e = new CacheEntry(bestScore, move, boundType, depth);
			transpositionTable.put(boardHash, e);
		}
	}
	
	/**
	 * Return the strongest move for the board based on depth-first search.
	 * @return					the strongest move for the computer, or null if the search was aborted
	 */
	public DamasMove getBestMove()	{
		
		searchStartTime = System.currentTimeMillis();

		LinkedList<DamasMove> legalMoves =  board.getLegalMoves();

		// Shuffling makes moves that score equally come out in varying order between games.
		Collections.shuffle(legalMoves);	// Randomize the moves to start cutoff search. 

		// This throws if there are no legal moves.
		DamasMove nextMove = legalMoves.getFirst();
	
		if (GameSettings.level != GameSettings.Level.BEGINNER	)	{
	
			// Sort the moves by a single-ply evaluation, except for Turkish rules.
			if (!GameSettings.turkishRule)
				Collections.sort(legalMoves, moveComparator);
			
			currentDepth = 1;

			DamasMove lastMove = null;

			// Iterative deepening: the best move of each depth is searched first
			// at the next depth.
			while (currentDepth <= maxDepth)	{

				lastMove = findBestMove(legalMoves, -infinity, infinity, currentDepth);
				// A pass that ran past the time limit scored its late nodes as leaves, so the
				// last complete pass's move stands.
				if (System.currentTimeMillis() - searchStartTime > timeLimitMillis)
					break;
				// The best move is moved to the front, so the next deeper pass searches it first
				// and gets tighter cut-offs.
				if (lastMove != null)	{
					legalMoves.remove(lastMove);
					legalMoves.addFirst(lastMove);
					nextMove  = lastMove;
				}
				currentDepth++;
			}
		}
		// For the beginner mode, search directly at the maximum depth.
		else	
			nextMove = findBestMove(legalMoves, -infinity, infinity, maxDepth);	

		// Once abort is set, any result is discarded, including one found before the abort.
		return (!abort) ? nextMove : null;
	}
}
