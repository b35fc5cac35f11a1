package com.ralranex.game.damas;

import com.ralranex.game.damas.Board.PlayerSide;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

/**
 * Negamax search with alpha-beta pruning, iterative deepening and a Zobrist-keyed transposition
 * table. The engine's root moves are PLAYER_1 moves. Inside the search, isMax == true means
 * PLAYER_2 is to move.
 */
public class AlphaBetaEngine {
	/**
	 * Terminal scores are 300000 + depth, so this bound must stay above 300000 plus the largest
	 * depth. It must also be small enough that negating it cannot overflow an int.
	 */
	protected final int infinity = 1000000;
	/**
     * Time limit for the search in milliseconds
     */
	final long timeLimitMillis = 25 * 1000;
	/**
     * Maximum search depth
     */
	protected int maxDepth = 7;
	/**
	 * Set by chooseMove's deepening loop; the passes run from 1 up to maxDepth, or until one runs
	 * past the time limit.
	 */
	protected int currentDepth = 0;
	/**
     * Game board representation
     */
	protected Board board;
	/**
     * Evaluator used to score board positions
     */
	protected Evaluator evaluator;
	/**
     * Start time of the current search
     */
	protected long searchStartTime = 0;
	/**
     * True if an inconsistent board state was found while updating the hash
     */
	boolean searchAborted;
	/**
     * Hash key for the current position, built using Zobrist hashing
     */
	protected long hashKey;
	/**
	 * One row per hashed square and one column per piece index 0..4. updateHashForMove rejects any
	 * piece whose index is 5 or more.
	 */
	private long[][] zobristTable;

	/**
	 * Sorts moves in ascending order of the evaluator's score after each move. Each move is made,
	 * scored and undone, so the board and hashKey are back to their prior state after every
	 * comparison.
	 */
	private Comparator<DamasMove> moveOrdering = new Comparator<DamasMove>() {

		@Override
		public int compare(DamasMove ma, DamasMove mb) {
			int sa, sb;
			Piece p = ma.piece;

			if (p == Piece.PLAYER_1_NORMAL || p == Piece.PLAYER_1_KING) {
				makeMove(Board.PlayerSide.PLAYER_1, ma);
				sa = evaluator.evaluate(board, false);
				undoMove(ma);
				
				makeMove(Board.PlayerSide.PLAYER_1, mb);
				sb = evaluator.evaluate(board, false);
				undoMove(mb);
			} else {
				makeMove(Board.PlayerSide.PLAYER_2, ma);
				sa = evaluator.evaluate(board, true);
				undoMove(ma);
				makeMove(Board.PlayerSide.PLAYER_2, mb);
				sb = evaluator.evaluate(board, true);
				undoMove(mb);
			}
			
			// A plain difference is enough because the scores are far from the int limits.
			return sa - sb;
		}
	};

	/**
     * Persistent transposition table to avoid reexploring same positions
     */
	private final Map<Long, CacheEntry> transpositionCache;
	/**
     * Transposition table sizing
     */
	private final int cacheCapacity = 2 * 1024 * 1024;
	/**
	 * Caps the initial capacity at 2097152 (2 * 1024 * 1024) entries, even if cacheCapacity is
	 * raised later.
	 */
	private final int cacheInitialCapacity = cacheCapacity > 2097152 ? 2097152 : cacheCapacity;
	private final float cacheLoadFactor = 0.75f;

	public AlphaBetaEngine(Board board) {
		this.board = board;
		initZobristKeys();
		this.hashKey = computeHash(board);

		transpositionCache = new LruMap<Long, CacheEntry>(cacheInitialCapacity, cacheCapacity, cacheLoadFactor);

		AiPlayerBase aiPlayer = new AiPlayer();
		maxDepth = aiPlayer.getDepth();
		evaluator = aiPlayer.getEngine();
	}

	/**
     * Negamax implementation with Alpha–beta pruning. Explores the game tree to
     * evaluate the best move for the current player.
     *
     * @param isMax true if evaluating from the maximizing player perspective
     * @param alpha alpha bound
     * @param beta beta bound
     * @param depth remaining search depth
     * @return the evaluated score from the current player's perspective
     */
	private int alphaBeta(boolean isMax, int alpha, int beta, int depth) {
		// The bound type stored below is judged against alpha as it came in, before this node
		// raised it.
		int alphaOrig = alpha;
		// Check transposition table for this position
		CacheEntry entry = transpositionCache.get(this.hashKey);
		// Only entries searched at least as deep as the current search are used. The bound type is
		// written by storeSearchResult: 1 = exact, 0 = maxScore <= alpha (an upper bound, which can
		// lower beta), 2 = maxScore >= beta (a lower bound, which can raise alpha).
		if (entry != null && entry.getDepth() >= depth) {
			if (entry.getBoundType() == 1) {
				return entry.getScore();
			} else if (entry.getBoundType() == 2 && entry.getScore() > alpha) {
				alpha = entry.getScore();
			} else if (entry.getBoundType() == 0 && entry.getScore() < beta) {
				beta = entry.getScore();
			}
			if (alpha >= beta) {
				return entry.getScore();
			}
		}

		long searchTime = System.currentTimeMillis() - searchStartTime;
		// Once the time limit has passed, every node becomes a leaf. The search then unwinds
		// quickly instead of stopping outright.
		if (depth == 0 || searchTime > timeLimitMillis) {
			if (GameSettings.level == GameSettings.Level.EXPERT && (GameSettings.forceJump || GameSettings.greedyJump)) {
				// Expert level with forced or greedy captures: extend the search on this branch
				return quiescence(isMax, 3, alpha, beta);
			} else {
				return evaluator.evaluate(board, isMax);
			}
		}
		// The side to move follows isMax. The hash's side bit, toggled in makeMove, flips in step
		// with it.
		Board.PlayerSide player = isMax ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
		int score, maxScore = -infinity;
		LinkedList<DamasMove> moves = board.generateAllMoves(player, false);

		if (moves == null) {
			// Adding the remaining depth makes an earlier result count for more. For example, with
			// 4 plies left the score is 300004; with 1 ply left it is 300001.
			return GameSettings.giveAway ? 300000 + depth : -(300000 + depth); // No moves available for the side to move
		}
		
		// Passing null means either side reaching zero pieces ends the game.
		if (this.isGameOver(null)) {
			return GameSettings.giveAway ? -(300000 + depth) : 300000 + depth; // One side has no pieces left
		}
		
		if (GameSettings.damiiRule) {
			// Check end of game due to lone piece
			int lonePieceResult = lonePieceScore(isMax ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, depth);
			// Only a positive result stops the search here. A negative lone-piece score is ignored
			// and the search goes on.
			if (lonePieceResult > 0) {
				return lonePieceResult;
			}
		}

		// Negamax search
		DamasMove bestMove = moves.getFirst();

		for (DamasMove m : moves) {
			makeMove(player, m);
			// Bounds are negated and swapped because each level scores from its own mover's view.
			score = -alphaBeta(!isMax, -beta, -alpha, depth - 1);
			undoMove(m);

			if (score > maxScore) {
				maxScore = score;
				bestMove = m;
			}
			if (maxScore > alpha) {
				alpha = maxScore;
			}
			// searchAborted also ends the loop. The partial maxScore is still stored in the cache
			// below.
			if (maxScore >= beta || searchAborted) {
				break;
			}
		}

		storeSearchResult(alphaOrig, beta, depth, maxScore, bestMove);
		return maxScore;
	}

	/**
     * Make the move m, for the player p.
     *
     * @param p the player side making the move
     * @param m the move to apply
     */
	private void makeMove(PlayerSide p, DamasMove m) {
		m.apply(board);
		// remove the captured piece
		m.removeCapture(board.board);
		// The hash is updated after apply and removeCapture. updateHashForMove reads the pieces
		// from their new squares.
		updateHashForMove(m, board, false);
		// apply the remaining jumps of a multi-jump
		if (m.captured) {
			if (m.subMoves.size() > 0) {
				for (DamasMove sm : m.subMoves) {
					sm.apply(board);
					sm.removeCapture(board.board);
					updateHashForMove(sm, board, false);
				}
			}
		}
		// toggle side to move
		this.hashKey ^= 1L;
	}

	/**
	 * With a non-null lastSide, the game counts as over only when that side has just removed the
	 * opponent's last piece.
	 */
	private boolean isGameOver(PlayerSide lastSide) {
		int player1Pieces = 0;
		int player2Pieces = 0;
		Piece[][] _b = board.board;

		for (int r = 0; r < board.rowCount; r++) {
			for (int c = 0; c < board.columnCount; c++) {
				if (_b[r][c] == null) {
					continue;
				}
				switch (_b[r][c]) {
					// Count player 1 pieces
					case PLAYER_1_KING:
					case PLAYER_1_NORMAL:
						player1Pieces++;
						break;
					// Count player 2 pieces
					case PLAYER_2_KING:
					case PLAYER_2_NORMAL:
						player2Pieces++;
						break;
					default:
						break;
				}
			}
		}

		// Check if After move game is over
		if (lastSide == null) {
			if (player1Pieces == 0 || player2Pieces == 0) {
				return true;
			}
		} else {
			if (player1Pieces == 0 && lastSide == Board.PlayerSide.PLAYER_2) {
				return true;
			}
			if (player2Pieces == 0 && lastSide == Board.PlayerSide.PLAYER_1) {
				return true;
			}
		}

		return false;
	}

	// Score for a position where one side has a single piece left against several
	private int lonePieceScore(PlayerSide sideToMove, int depth) {
		int player1Pieces = 0;
		int player2Pieces = 0;
		Piece[][] _b = board.board;

		for (int r = 0; r < board.rowCount; r++) {
			for (int c = 0; c < board.columnCount; c++) {
				if (_b[r][c] == null) {
					continue;
				}
				switch (_b[r][c]) {
					// Count player 1 pieces
					case PLAYER_1_KING:
					case PLAYER_1_NORMAL:
						player1Pieces++;
						break;
					// Count player 2 pieces
					case PLAYER_2_KING:
					case PLAYER_2_NORMAL:
						player2Pieces++;
						break;
					default:
						break;
				}
			}
		}

		// The sign of the result depends on which side holds the lone piece, on the side to move
		// and on giveAway.
		if (player1Pieces == 1 && player2Pieces > 1 && sideToMove == Board.PlayerSide.PLAYER_2) {
			return GameSettings.giveAway ? -(300000 + depth) : 300000 + depth; // P1 has only one piece left
		} else if (player1Pieces == 1 && player2Pieces > 1 && sideToMove == Board.PlayerSide.PLAYER_1) {
			return GameSettings.giveAway ? 300000 + depth : -(300000 + depth); // P1 has only one piece left
		} else if (player2Pieces == 1 && player1Pieces > 1 && sideToMove == Board.PlayerSide.PLAYER_1) {
			return GameSettings.giveAway ? -(300000 + depth) : 300000 + depth; // Engine has only one piece left
		} else if (player2Pieces == 1 && player1Pieces > 1 && sideToMove == Board.PlayerSide.PLAYER_2) {
			return GameSettings.giveAway ? 300000 + depth : -(300000 + depth); // Engine has only one piece left
		}

		return 0;
	}

	private long computeHash(Board b) {
		long hash = 0L;
		for (int i = 0; i < b.rowCount; i++) {
			for (int j = 0; j < b.columnCount; j++) {
				int z = 0;
				
				// Squares are numbered the same way as in updateHashForMove. On an 8x8 board,
				// (3,5) gives 4*3 + 5/2 = 14. Under turkishRule every square is used: (3,5) gives
				// 8*3 + 5 = 29.
				if (!GameSettings.turkishRule) {
					if (!GameSettings.spanishBoard) {
						if (i % 2 != j % 2) {
							continue;
						}	
						z = (b.rowCount / 2) * i + j / 2;
					} else {
						if (i % 2 == j % 2) {
							continue;
						}
						
						z = (b.rowCount / 2) * i + j / 2;
					}
				} else {
					z = b.rowCount * i + j;
				}

				// This writes to the board: NULL and EATEN squares are turned into EMPTY_SQUARE
				// before they are hashed.
				if (b.board[i][j] == Piece.NULL || b.board[i][j] == Piece.EATEN) {
					b.board[i][j] = Piece.EMPTY_SQUARE;
				}
				hash ^= zobristTable[z][b.board[i][j].getIndex()];
			}
		}
		return hash;
	}

	private void initZobristKeys() {
		Random rnd = new Random();
		int columns = board.columnCount;
		int rows = board.rowCount;
		// Only half the squares are playable, so 8x8 gives 32 rows. Under turkishRule every square
		// counts, giving 64.
		int zTabLen = columns * rows / 2;
		
		if (GameSettings.turkishRule) {
			zTabLen = columns * rows;
		}
		int zTabPieces = 5;
		zobristTable = new long[zTabLen][zTabPieces];
		
		for (int i = 0; i < zTabLen; i++) {
			for (int j = 0; j < zTabPieces; j++) {
				// Each key is a uniformly random 64-bit value. Keys change on every run, so hashes
				// are only valid within one engine.
				zobristTable[i][j] = new BigInteger(64, rnd).longValue();
			}
		}
	}

	private void updateHashForMove(DamasMove m, Board b, boolean undo) {
		int z0;
		int z1;
		Piece[][] _b = b.board;
		// These are read after apply (or before undo). p0 is the piece now on the origin square
		// and p1 is the piece on the destination square.
		Piece p0 = _b[m.fromRow][m.fromCol];
		Piece p1 = _b[m.toRow][m.toCol];
		
		// A null square or an unknown piece index cannot be hashed. The search is flagged and
		// later abandons its results.
		if (p0 == null || p1 == null) {
			searchAborted = true;
			return;
		}
		
		if (p0.getIndex() >= 5 || p1.getIndex() >= 5) {
			searchAborted = true;

			return;
		}
		
		z0 = (b.rowCount / 2) * m.fromRow + m.fromCol / 2;
		z1 = (b.rowCount / 2) * m.toRow + m.toCol / 2;
		
		if (GameSettings.turkishRule) {
			z0 = b.rowCount * m.fromRow + m.fromCol;
			z1 = b.rowCount * m.toRow + m.toCol;
		}

		// Each pair of XORs removes one key and adds another. Undo uses the same keys as make, so
		// the two cancel exactly.
		if (undo) {
			// unmakeMove
			// Move p1 back to p0

			// Do a undo of make move (update the hash again)
			hashKey ^= zobristTable[z1][p1.getIndex()];
			hashKey ^= zobristTable[z1][p0.getIndex()];

			// In case there was promotion during makeMove, try to undo it (it will only do it if promoted)
			if (m.kinged) {
				if (p1 == Piece.PLAYER_1_KING) {
					p1 = Piece.PLAYER_1_NORMAL;
				} else if (p1 == Piece.PLAYER_2_KING) {
					p1 = Piece.PLAYER_2_NORMAL;
				}
			}

			hashKey ^= zobristTable[z0][p0.getIndex()];
			hashKey ^= zobristTable[z0][p1.getIndex()];
		} else { // makeMove
			Piece undokinged = p1;
			if (m.kinged) {
				// We need to know which piece was before promotion, so we undo it temporarily
				if (p1 == Piece.PLAYER_1_KING) {
					undokinged = Piece.PLAYER_1_NORMAL;
				} else if (p1 == Piece.PLAYER_2_KING) {
					undokinged = Piece.PLAYER_2_NORMAL;
				}
			}

			// The pre-promotion piece is removed from the origin, and the piece now there is
			// added. At the destination, the origin's current piece is removed and the arriving
			// piece is added.
			hashKey ^= zobristTable[z0][undokinged.getIndex()];
			hashKey ^= zobristTable[z0][p0.getIndex()];
			hashKey ^= zobristTable[z1][p0.getIndex()];

			// Set piece that was on final position
			hashKey ^= zobristTable[z1][p1.getIndex()];
			
		}

		// Clean captured piece
		if (m.captured) {
			Piece cPiece = m.capturedPiece;
			// NULL and EATEN captures are skipped, matching computeHash, which hashes those
			// squares as empty.
			if (cPiece != null && cPiece != Piece.NULL && cPiece != Piece.EATEN) {
				int z2 = (b.rowCount / 2) * m.captureRow + m.captureCol / 2;
				
				if (GameSettings.turkishRule) {
					z2 = b.rowCount * m.captureRow + m.captureCol;
				}
				if (!undo) { // makeMove
					// Clear the captured piece
					hashKey ^= zobristTable[z2][cPiece.getIndex()];
					// Set the empty square
					hashKey ^= zobristTable[z2][Piece.EMPTY_SQUARE.getIndex()];
				} else { // unmakeMove
					// Reverse the process
					hashKey ^= zobristTable[z2][Piece.EMPTY_SQUARE.getIndex()];
					hashKey ^= zobristTable[z2][m.capturedPiece.getIndex()];
				}
			}
		}
	}

	private int quiescence(boolean isMax, int d, int alpha, int beta) {
		// Quiescence entries are stored at d + maxDepth. For example, with maxDepth 7 and d 3 the
		// stored depth is 10. This is above any depth alphaBeta stores, so a main-search probe can
		// reuse these entries.
		int cacheDepth = d + maxDepth;
		int alphaOrig = alpha;
		CacheEntry entry = transpositionCache.get(this.hashKey);
		if (entry != null && entry.getDepth() >= cacheDepth) {
			if (entry.getBoundType() == 1) {
				return entry.getScore();
			} else if (entry.getBoundType() == 2 && entry.getScore() > alpha) {
				alpha = entry.getScore();
			} else if (entry.getBoundType() == 0 && entry.getScore() < beta) {
				beta = entry.getScore();
			}
			if (alpha >= beta) {
				return entry.getScore();
			}
		}

		int eval = this.evaluator.evaluate(board, isMax);
		if (d == 0) {
			return eval;
		}

		// Stand-pat: the static score alone already reaches beta.
		if (eval >= beta) {
			return eval;
		}

		// Only moves that pass canStepForward are searched, which keeps this extension narrow.
		LinkedList<DamasMove> moves = this.legalMovesFor(isMax);

		if (moves.isEmpty()) {
			return eval;
		} else if (eval > alpha) {
			alpha = eval;
		}

		// Negamax search; the stand-pat score stays the floor of the result.
		int score, maxScore = eval;
		DamasMove bestMove = moves.getFirst();
		for (DamasMove m : moves) {
			this.makeMove(isMax ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, m);
			score = -quiescence(!isMax, d - 1, -beta, -alpha);
			this.undoMove(m);

			if (score > maxScore) {
				maxScore = score;
				bestMove = m;
			}
			if (maxScore > alpha) {
				alpha = maxScore;
			}
			if (maxScore >= beta) {
				break;
			}
		}

		this.storeSearchResult(alphaOrig, beta, cacheDepth, maxScore, bestMove);

		return maxScore;
	}

	/**
     * Root-level search: analyzes every possible move from the current
     * position, selecting the one with the highest evaluation.
     *
     * @param moves a list of candidate moves
     * @param alpha alpha bound
     * @param beta beta bound
     * @param depth initial search depth
     * @return best move found
     */
	private DamasMove rootSearch(LinkedList<DamasMove> moves, int alpha, int beta, int depth) {
		DamasMove bestMove;
		int alphaOrig = alpha;
		CacheEntry ce = this.transpositionCache.get(hashKey);

		// On a cache hit the stored move is returned without searching.
		if (ce != null && ce.getDepth() >= depth) {
			if (ce.getBoundType() == 1) {
				return ce.getBestMove();
			} else if (ce.getBoundType() == 2 && ce.getScore() > alpha) {
				alpha = ce.getScore();
			} else if (ce.getBoundType() == 0 && ce.getScore() < beta) {
				beta = ce.getScore();
			}
			if (alpha >= beta) {
				return ce.getBestMove();
			}
		}

		bestMove = moves.getFirst();
		if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
			// When capture rules are on, a single legal move is returned at once without a search.
			if (moves.size() == 1) {
				return moves.get(0); // Avoid deep search on forced moves
			}
		}

		// Root search
		int score, maxScore = -infinity;
		for (DamasMove m : moves) {
			// The root always moves PLAYER_1. The reply is therefore searched with isMax true,
			// which means PLAYER_2.
			this.makeMove(Board.PlayerSide.PLAYER_1, m);
			score = -alphaBeta(true, -beta, -alpha, depth - 1);
			this.undoMove(m);

			if (score > maxScore) {
				maxScore = score;
				bestMove = m;
			}

			if (maxScore > alpha) {
				alpha = maxScore;
			}
			if (maxScore >= beta || searchAborted) {
				break;
			}
		}

		storeSearchResult(alphaOrig, beta, depth, maxScore, bestMove);

		return bestMove;
	}

	// UNMAKE MOVE
	/**
     * Undo the given moves in reverse order, restoring board and hash.
     *
     * @param madeList the moves to undo
     */
	private void undoMoves(ArrayList<DamasMove> madeList) {
		// Sub-moves are undone last-made first, so each hop sees the board as it was right after
		// that hop was made.
		for (int m = madeList.size() - 1; m >= 0; m--) {
			DamasMove mm = madeList.get(m);
			updateHashForMove(mm, board, true);
			mm.undo(board.board);
		}
	}

	private void undoMove(DamasMove mtoUndo) {
		// if it's a multi-jump, undo the remaining jumps first
		if (mtoUndo.subMoves.size() > 0) {
			undoMoves(mtoUndo.subMoves);
		}
		updateHashForMove(mtoUndo, board, true);
		mtoUndo.undo(board.board);
		
		// toggle side to move
		this.hashKey ^= 1L;
	}

	// ==========================================================
	// --- Transposition Table auxiliary methods ---
	private void storeSearchResult(int alpha, int beta, int depth, int maxScore, DamasMove bestMove) {
		// Bound type matches the probes: 0 when no move raised alpha, 2 on a beta cut-off, 1
		// otherwise.
		if (maxScore <= alpha) {
			storeCacheEntry(maxScore, bestMove, 0, depth);
		} else if (maxScore >= beta) {
			storeCacheEntry(maxScore, bestMove, 2, depth);
		} else {
			storeCacheEntry(maxScore, bestMove, 1, depth);
		}
	}

	private void storeCacheEntry(int maxScore, DamasMove bestMove, int boundType, int depth) {
		// Update existent or create new
		CacheEntry ce = transpositionCache.get(this.hashKey);
		// An existing entry for the same key is updated in place, whatever depth it held.
		if (ce != null) {
			ce.update(maxScore, bestMove, boundType, depth);
		} else {
			transpositionCache.put(this.hashKey, new CacheEntry(maxScore, bestMove, boundType, depth));
		}
	}

	// ===============================================================
	public LinkedList<DamasMove> legalMovesFor(boolean isMax) {
		LinkedList<DamasMove> allMoves = board.generateAllMoves(isMax ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, false);
		LinkedList<DamasMove> moves = new LinkedList<>();
		if (allMoves != null) {
			// Filter those which step forward
			for (DamasMove m : allMoves) {
				if (this.board.canStepForward(isMax ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1, m.fromRow, m.fromCol, m.toRow, m.toCol)) {
					moves.add(m);
				}
			}
		}

		return moves;
	}

	public DamasMove chooseMove() {
		DamasMove bestMove;
		searchStartTime = System.currentTimeMillis();
		LinkedList<DamasMove> moves = this.board.getLegalMoves();
		// Shuffling before the sort means moves with equal ordering scores are not always tried in
		// the same order; Collections.sort is stable, so the sort keeps that random order among
		// ties.
		Collections.shuffle(moves);
		bestMove = moves.getFirst();

		// Iterative Deepening Search (IDS)
		if (GameSettings.level != GameSettings.Level.BEGINNER) { // BEGINNER does not need iteration
			if (!GameSettings.turkishRule) {
				Collections.sort(moves, this.moveOrdering);
			}
			for (currentDepth = 1; currentDepth <= maxDepth; currentDepth++) {
				DamasMove preferredMove = rootSearch(moves, -infinity, infinity, currentDepth);
				// A pass that ran past the time limit scored its late nodes as leaves, so the last
				// complete pass's move stands.
				if (System.currentTimeMillis() - searchStartTime > timeLimitMillis) {
					break;
				}

				if (preferredMove != null) {
					// The best move from the last depth is searched first at the next depth. This
					// tightens the bounds early and gives more cut-offs.
					moves.remove(preferredMove);
					moves.addFirst(preferredMove);
					bestMove = preferredMove;
				}
			}
		} else {
			// BEGINNER runs one search at full depth with no iteration and no move ordering.
			bestMove = rootSearch(moves, -infinity, infinity, maxDepth);
		}

		// null tells the caller the search hit an inconsistent board and no move should be
		// trusted.
		return searchAborted ? null : bestMove;
	}

}
