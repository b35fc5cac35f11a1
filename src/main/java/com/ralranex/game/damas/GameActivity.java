/*
 * Runs the draughts game screen: it turns touches on the board view into moves, slides a floating
 * piece over the board for each move, and passes the turn, starting a background search when the
 * computer plays. Moves flow from the touch listener or animateComputerMove into animatePiece,
 * whose end handler calls handleJump for multi-captures and then onMoveFinished, which calls
 * switchTurn to flip currentPlayer, detect the end of the game and record statistics. Undo replays
 * reverted moves through the same animation, steered by the undoAnimating flag. The position is
 * kept as int arrays turned into bytes, stored either in the instance bundle or as letter strings
 * in shared preferences. Dialogs cover new-game settings, restart, statistics and game over, while
 * banner, interstitial and rewarded ads gate restarts and refill the undo and hint counts.
 */
package com.ralranex.game.damas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.FormError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Main game screen – draughts edition.
 */
public class GameActivity extends AppCompatActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag used when logging consent form errors.
     */
    private static String logTag = "GameActivity";

    /**
     * The side whose turn was last set. switchTurn always flips it, so any caller that wants a
     * given side to move sets the opposite side first and then calls switchTurn.
     */
    private Board.PlayerSide currentPlayer = Board.PlayerSide.PLAYER_1;

    private BoardView board;
    /**
     * Floating piece view drawn above the board. It is placed on a cell, translated by
     * animatePiece to show a move, and hidden again when the slide ends.
     */
    private ViewHolder viewHolder;
    private SharedPreferences prefs;

    float startX, startY;
    /**
     * True while an undo chain is being replayed. The animation end handler then runs undo logic
     * instead of normal move logic, and the help and undo buttons refuse input while it is set.
     */
    boolean undoAnimating;
    /**
     * Two indicator layouts that are hidden on most game events and swapped against each other by
     * the flip action in an unfinished two-player game.
     */
    LinearLayout loadingLayout;
    LinearLayout loadingAndroidLayout;
    MediaPlayer mediaPlayer;
    ShowcaseView showcase;
    Dialog eventDialog;
    /**
     * Counts rejected touches in a row. A touch-down count above 7 or a touch-up count above 9
     * shows an "Illegal move" toast and resets it, and any accepted touch resets it to zero.
     */
    int illegalMoveCount = 0;
    String pendingText = null;
    private ViewTarget showcaseTarget;
    private LinearLayout mainContainer;
    ProgressBar progressBar;
    /**
     * Waiting dialog, built once by showWaitingDialog and reused; it is shown while a restart is
     * pending or an interstitial is about to appear.
     */
    private Dialog warningDialog;


    /**
     * Starts a fresh game from the pending settings. They are applied and saved before initBoard,
     * so the board is built under the new settings; then the side to move first is chosen and the
     * undo and hint badges are refreshed.
     */
    private void restoreBoardState() {
        board.state = Board.GameStatus.Running;
        GameSettings.applyPending();
        GameSettings.saveSettings(prefs);
        board.currentMove = null;
        board.initBoard();
        board.invalidate();

        // Parks the cursor at -10, -10, outside any square, so no cell is highlighted until the
        // player touches the board.
        board.cursorX = -10;
        board.cursorY = -10;
        board.showCursor = true;
        // currentPlayer is set to the side that should not move first, because switchTurn flips
        // it. Example: white first with player 1 white gives PLAYER_2 here, and switchTurn hands
        // the first move to PLAYER_1.
        if (GameSettings.playerFirst == GameSettings.StartingColor.WHITE) {
            currentPlayer = GameSettings.playerOneWhite ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
        } else if (GameSettings.playerFirst == GameSettings.StartingColor.BLACK) {
            currentPlayer = GameSettings.playerOneWhite ? Board.PlayerSide.PLAYER_1 : Board.PlayerSide.PLAYER_2;
        } else {
            // Random start: a draw of at most 0.5 gives PLAYER_2, which switchTurn turns into a
            // player-1 first move, so each side opens about half the time.
            currentPlayer = new Random().nextDouble() <= 0.5 ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
        }
        // Hides the floating piece so nothing from the previous game stays drawn above the new
        // board.
        viewHolder.setVisibility(View.INVISIBLE);
        // countResult is false here, so a new position that is already over records no statistics
        // and plays no end sound.
        switchTurn(false);

        // The badges show the remaining undo and hint counts only against the computer, where
        // restartGame limits them.
        if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
            ((TextView) findViewById(R.id.cart_badge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.help_badge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
        } else {
            ((TextView) findViewById(R.id.cart_badge)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.help_badge)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one to the per-level game counter that showStatsDialog reads back. The keys are shifted
     * from the level names: NOVICE counts under stats_easy, INTERMEDIATE under stats_medium,
     * ADVANCED under stats_hard and EXPERT under stats_advanced. commit writes synchronously, so
     * the count is stored before the method returns.
     */
    private void recordGamePlayed() {
        if (GameSettings.level == GameSettings.Level.BEGINNER) {
            int v = prefs.getInt("stats_beginner", 0);
            prefs.edit().putInt("stats_beginner", v + 1).commit();
        } else if (GameSettings.level == GameSettings.Level.NOVICE) {
            int v = prefs.getInt("stats_easy", 0);
            prefs.edit().putInt("stats_easy", v + 1).commit();
        } else if (GameSettings.level == GameSettings.Level.INTERMEDIATE) {
            int v = prefs.getInt("stats_medium", 0);
            prefs.edit().putInt("stats_medium", v + 1).commit();
        } else if (GameSettings.level == GameSettings.Level.ADVANCED) {
            int v = prefs.getInt("stats_hard", 0);
            prefs.edit().putInt("stats_hard", v + 1).commit();
        } else if (GameSettings.level == GameSettings.Level.EXPERT) {
            int v = prefs.getInt("stats_advanced", 0);
            prefs.edit().putInt("stats_advanced", v + 1).commit();
        }
    }

    /**
     * Asks for confirmation before abandoning the game. On confirm the board is cleared and its
     * highlights reset at once; one-player games may then show an interstitial whose dismissal
     * restarts the game, while two-player games restart directly. Dismiss leaves the game
     * unchanged.
     */
    private void showRestartDialog() {
        AlertDialog.Builder a = new AlertDialog.Builder(this);
        a.setTitle(R.string.dialog_restart);
        a.setPositiveButton(R.string.dialog_action_restart, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                board.clearBoard();
                board.showCursor = false;
                board.showTargets = false;
                board.legalMoves = null;
                board.invalidate();
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingAndroidLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                    restartOrShowAd();
                } else {
                    restartGame();
                }
            }
        });
        a.setNegativeButton(R.string.dialog_action_dismiss, null);
        AlertDialog alert = a.create();
        // The negative button is only available once the dialog is shown, so its grey colour is
        // applied in the show listener rather than on the builder.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
            }
        });
        alert.show();
    }

    /**
     * Builds a non-cancellable result dialog whose title and icon depend on the mode, the
     * give-away rule and currentPlayer, which after a win or loss is the side that could not move.
     * Close clears the board and restarts through the same paths as the restart dialog; rematch
     * reopens the new-game dialog. Every call builds a new dialog, including the one a tap on a
     * finished board triggers.
     */
    private void showGameOverDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(false);
        if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
            // In one-player mode a finished game counts as a draw only when a fifty-move or
            // thirteen-move (pool rule) condition holds. Otherwise the loss text appears only when
            // the human is the losing side. A win keeps the layout's default content.
            if (board.isFiftyMoveRule() || (GameSettings.poolRule && board.isThirteenMoveRule())) {
                ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_draw);
                ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.ic_draw);
            } else {
                if (!GameSettings.giveAway) {
                    if (currentPlayer == Board.PlayerSide.PLAYER_1) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_you_lost);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.baseline_sick_24);
                    }
                } else if (currentPlayer == Board.PlayerSide.PLAYER_2) {
                    ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_you_lost);
                    ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.baseline_sick_24);
                }
            }
        } else {
            // Two-player mode: the winner's colour depends on which side player 1 plays
            if (!GameSettings.giveAway) {
                if (currentPlayer == Board.PlayerSide.PLAYER_1) {
                    // Player 1 cannot move — player 2 wins
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    }
                } else {
                    // Player 2 cannot move — player 1 wins
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    }
                }
            } else {
                // Give-away mode: the side that cannot move wins
                if (currentPlayer == Board.PlayerSide.PLAYER_2) {
                    // Player 2 cannot move — player 2 wins
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    }
                } else {
                    // Player 1 cannot move — player 1 wins
                    if (GameSettings.playerOneWhite) {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_white_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.white);
                    } else {
                        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.display_black_win);
                        ((ImageView) dialog.findViewById(R.id.iconWinner)).setImageResource(R.drawable.black);
                    }
                }
            }
        }
        // A copy of the window attributes is sized to wrap its content and applied after show, as
        // in the other dialogs of this class.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        AppCompatButton bt_close = (AppCompatButton) dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finished board is cleared and its highlights dropped before a restart, so
                // the end position is not left visible behind an interstitial or the waiting
                // dialog.
                board.clearBoard();
                board.showCursor = false;
                board.showTargets = false;
                board.legalMoves = null;
                board.invalidate();
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingAndroidLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                    restartOrShowAd();
                } else {
                    restartGame();
                }
                dialog.dismiss();
            }
        });
        AppCompatButton bt_rematch = (AppCompatButton) dialog.findViewById(R.id.bt_rematch);
        bt_rematch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rematch keeps the board until the new-game dialog's save button calls
                // restartGame; the dialog opens with forNewGame true, so saving restarts without a
                // further prompt.
                GameSettings.resetPending();
                showNewGameDialog(true);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the About dialog with version info, rate and share buttons.
     */
    private void showAboutDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView version = (TextView) dialog.findViewById(R.id.tv_version);
        // The label joins the localised version word with a fixed version number.
        version.setText(getString(R.string.version) + " 2401.01");
        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button bt_rate = (Button) dialog.findViewById(R.id.bt_rate);
        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                // The web store page for this package is tried first; if no activity can open it,
                // the ActivityNotFoundException branch retries with the market scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
            }
        });
        Button bt_portfolio = (Button) dialog.findViewById(R.id.bt_portfolio);
        bt_portfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                final String packageName = getPackageName();
                // Shares a plain-text message through the system chooser, with the app name as
                // subject and the store page for this package appended to the share text.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String title = getString(R.string.app_name);
                String body = getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + packageName;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, "Share With"));
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // ── Hints ─────────────────────────────────────────────────────────────────
    int hintCount = 3;
    /**
     * When true, hints and undo are no longer limited: the help button starts a search even with
     * hintCount at zero, and the undo button bypasses the counter.
     */
    boolean hintsDisabled = false;
    /**
     * Offered when no hints remain. Accepting calls showHintAd, which does nothing if no rewarded
     * hint ad has loaded yet.
     */
    private void showHintOfferDialog() {
        AlertDialog.Builder a = new AlertDialog.Builder(this);
        a.setMessage(getResources().getText(R.string.dialog_extra_hint));
        a.setPositiveButton(getResources().getText(R.string.dialog_get_extra_hint), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               showHintAd();
            }
        });
        a.setNegativeButton(getResources().getText(R.string.dialog_action_dismiss), null);
        AlertDialog alert = a.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
            }
        });
        alert.show();
    }
    /**
     * Shows the loaded rewarded hint ad, if any. The full-screen callback clears the reference on
     * dismissal or on failure so the same ad is not shown again; only dismissal requests the next
     * one.
     */
    private void showHintAd() {

        if (rewardedHintAd == null) {
            return;
        }
        rewardedHintAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedHintAd = null;
                loadRewardedHintAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedHintAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

        });
        rewardedHintAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                int rewardAmount = rewardItem.getAmount();
                rewardItem.getType();
                // The reward replaces the count instead of adding to it: an amount of 3 sets
                // hintCount to 3 whatever it was before.
                hintCount = rewardAmount;
                showToast(getResources().getString(R.string.earn_reward_hint));
                ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
            }
        });

    }
    // ── New game dialog ───────────────────────────────────────────────────────
    private void showNewGameDialog(boolean forNewGame) {
        // Marks the dialog open so onResume does not raise its own restart prompt for the same
        // pending changes; both the save and the close buttons clear the flag.
        dialogOpen = true;
        // The level row only matters against the computer, so it is hidden for any other pending
        // mode; onItemSelected repeats this when the mode spinner changes.
        if (GameSettings.pendingGameType != GameSettings.GameMode.ONE_PLAYER) {
            ((LinearLayout) eventDialog.findViewById(R.id.level)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) eventDialog.findViewById(R.id.level)).setVisibility(View.VISIBLE);
        }
        // Each spinner lists an enum's labels and starts at the current setting's ordinal;
        // onItemSelected maps the chosen position back through values(), so the label order and
        // the enum order must stay aligned.
        Spinner mode = (Spinner) eventDialog.findViewById(R.id.modeText);
        ArrayAdapter mode_adapter = new ArrayAdapter(this, R.layout.spinner_item, GameSettings.GameMode.getLabels());
        mode_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mode.setAdapter(mode_adapter);
        mode.setSelection(GameSettings.gameType.ordinal());
        mode.setOnItemSelectedListener(this);

        Spinner level = (Spinner) eventDialog.findViewById(R.id.levelText);
        ArrayAdapter level_adapter = new ArrayAdapter(this, R.layout.spinner_item, GameSettings.Level.getLabels());
        level_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        level.setAdapter(level_adapter);
        level.setSelection(GameSettings.level.ordinal());
        level.setOnItemSelectedListener(this);

        // Position 0 is white and 1 is black, matching onItemSelected, which sets
        // pendingPlayerOneWhite only for position 0.
        Spinner playAs = (Spinner) eventDialog.findViewById(R.id.playAsText);
        ArrayAdapter playAs_adapter = new ArrayAdapter(this, R.layout.spinner_item, new String[] { getString(R.string.piece_white), getString(R.string.piece_black) });
        playAs_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playAs.setAdapter(playAs_adapter);
        playAs.setSelection(GameSettings.playerOneWhite ? 0 : 1);
        playAs.setOnItemSelectedListener(this);

        Spinner firstMove = (Spinner) eventDialog.findViewById(R.id.firstMoveText);
        ArrayAdapter firstMove_adapter = new ArrayAdapter(this, R.layout.spinner_item, GameSettings.StartingColor.getLabels());
        firstMove_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firstMove.setAdapter(firstMove_adapter);
        firstMove.setSelection(GameSettings.playerFirst.ordinal());
        firstMove.setOnItemSelectedListener(this);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(eventDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // When the expanded section is showing in a new-game dialog, close returns to the main
        // section and restores its icons and title instead of dismissing; in every other case it
        // dismisses. Pending settings are left as they are either way.
        ImageButton bt_close = (ImageButton) eventDialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpen = false;
                boolean main = ((LinearLayout) eventDialog.findViewById(R.id.main)).getVisibility() == View.VISIBLE;
                if (main) {
                    eventDialog.dismiss();
                } else {
                    if (!forNewGame) {
                        eventDialog.dismiss();
                    } else {
                        ((LinearLayout) eventDialog.findViewById(R.id.main)).setVisibility(View.VISIBLE);
                        ((LinearLayout) eventDialog.findViewById(R.id.lyt_expand_items)).setVisibility(View.GONE);
                        ((ImageView) eventDialog.findViewById(R.id.bt_close)).setImageResource(R.drawable.ic_close);
                        ((ImageButton) eventDialog.findViewById(R.id.bt_save)).setVisibility(View.VISIBLE);
                        ((TextView) eventDialog.findViewById(R.id.title)).setText("New Game");
                    }
                }
            }
        });
        // In new-game mode save restarts at once. Otherwise it asks for a restart only when the
        // pending settings differ from the current ones, and just closes when they do not.
        ImageButton bt_save = (ImageButton) eventDialog.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOpen = false;
                if (forNewGame) {
                    restartGame();
                } else {
                    if (GameSettings.hasPendingChanges()) {
                        AlertDialog.Builder a = new AlertDialog.Builder(GameActivity.this);
                        a.setTitle(R.string.dialog_restart_rules_changed);
                        a.setPositiveButton(R.string.dialog_action_restart, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                restartGame();
                            }
                        });
                        a.setNegativeButton(R.string.dialog_action_dismiss, null);
                        final AlertDialog alert = a.create();
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
                            }
                        });
                        alert.show();
                    }
                }
                eventDialog.dismiss();
            }
        });
        eventDialog.show();
        eventDialog.getWindow().setAttributes(lp);
    }

    /**
     * Set while the new-game dialog is open; onResume checks it before prompting about pending
     * rule changes.
     */
    private boolean dialogOpen = false;

    /**
     * Pool-rule state: it becomes true once checkKingEndgame reports a king endgame, after which
     * the thirteen-move rule can end the game as a draw. restartGame and that draw both reset it.
     */
    boolean drawOffered = false;

    /**
     * Records the player's last answer to the continue-capture prompt: true after Stop, false
     * after Continue.
     */
    boolean jumpStopped = false;

    // ── New game ──────────────────────────────────────────────────────────────
    private boolean statsPending = true;
    /**
     * With an interstitial loaded, the restart is deferred: the waiting dialog appears and the
     * ad's dismissal or show-failure callback calls restartGame. Without one, the game restarts
     * immediately.
     */
    private void restartOrShowAd() {
        if (interstitialAd != null) {
            showWaitingDialog();
            interstitialAd.show(this);
        } else {
            restartGame();
        }
    }

    /**
     * Alpha is reset to 1 because switchTurn sets it to 0 on the human's turn and hideProgress
     * fades the bar; making it visible alone could leave it transparent.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1.0F);
    }

    /**
     * A showing instance is dismissed first, so repeated calls never stack; the dialog is built on
     * first use and afterwards only shown again.
     */
    private void showWaitingDialog() {
        dismissWaitingDialog();
        if (warningDialog == null) {
            warningDialog = new Dialog(this);
            warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            warningDialog.setContentView(R.layout.dialog_warning);
            warningDialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(warningDialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            warningDialog.getWindow().setAttributes(lp);
        }
        warningDialog.show();
    }

    /**
     * Reached only when undoCount is zero and a rewarded undo ad is loaded; accepting plays that
     * ad.
     */
    private void showUndoOfferDialog() {

        AlertDialog.Builder a = new AlertDialog.Builder(this);
        a.setMessage(getResources().getText(R.string.dialog_extra_undo));
        a.setPositiveButton(getResources().getText(R.string.dialog_get_extra_undo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showUndoAd();
            }
        });
        a.setNegativeButton(getResources().getText(R.string.dialog_action_dismiss), null);
        final AlertDialog alert = a.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
            }
        });
        alert.show();
    }

    /**
     * Mirrors showHintAd for the undo counter: the ad reference is cleared on dismissal or
     * failure, and only dismissal requests a new one.
     */
    private void showUndoAd() {

        if (rewardedUndoAd == null) {
            return;
        }
        rewardedUndoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedUndoAd = null;
                loadRewardedUndoAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedUndoAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

        });
        rewardedUndoAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                int rewardAmount = rewardItem.getAmount();
                rewardItem.getType();
                // As with hints, the reward amount replaces undoCount rather than adding to it.
                undoCount = rewardAmount;
                showToast(getResources().getString(R.string.earn_reward_undo));
                ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            }
        });

    }

    /**
     * Shows game stats dialog with win/loss/draw percentages.
     */
    private void showStatsDialog() {

        // Every bar, including the per-level ones, uses win + loss + draw as its base. Each
        // finished one-player game adds one result and one level count together, so a level bar
        // shows that level's share of all finished games. Example: 6 wins, 3 losses and 1 draw
        // give a total of 10 and bars of 60, 30 and 10.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stats);
        dialog.setCancelable(true);

        int win = prefs.getInt("stats_win", 0);
        int lose = prefs.getInt("stats_loss", 0);
        int draw = prefs.getInt("stats_draw", 0);
        int beginner = prefs.getInt("stats_beginner", 0);
        int easy = prefs.getInt("stats_easy", 0);
        int medium = prefs.getInt("stats_medium", 0);
        int hard = prefs.getInt("stats_hard", 0);
        int advanced = prefs.getInt("stats_advanced", 0);
        int total = win + lose + draw;

        CircleProgressBar circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarWin);
        // Float division then truncation: 2 wins out of 3 games gives 66.66 and shows 66. With no
        // games, 0 * 100 / 0 is NaN and the int cast yields 0, so an empty history shows zeros.
        int p = (int) (win * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarLoss);
        p = (int) (lose * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarDraw);
        p = (int) (draw * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarBeginner);
        p = (int) (beginner * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarEasy);
        p = (int) (easy * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarMedium);
        p = (int) (medium * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarHard);
        p = (int) (hard * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progressBarAdvanced);
        p = (int) (advanced * 100.0F / total);
        circleProgress.setText(String.valueOf(p));
        circleProgress.setProgress(p);

        ((CircleProgressBar) dialog.findViewById(R.id.total)).setText(String.valueOf(total));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ImageButton bt_close = (ImageButton) dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Reset asks for confirmation, then closes the statistics dialog and zeroes all eight
        // counters in one synchronous commit.
        ImageButton bt_edit = (ImageButton) dialog.findViewById(R.id.bt_edit);
        bt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder a = new AlertDialog.Builder(GameActivity.this);
                a.setTitle(R.string.dialog_reset);
                a.setPositiveButton(R.string.dialog_action_reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                        SharedPreferences.Editor editor = (prefs).edit();
                        editor.putInt("stats_win", 0);
                        editor.putInt("stats_loss", 0);
                        editor.putInt("stats_draw", 0);
                        editor.putInt("stats_beginner", 0);
                        editor.putInt("stats_easy", 0);
                        editor.putInt("stats_medium", 0);
                        editor.putInt("stats_hard", 0);
                        editor.putInt("stats_advanced", 0);
                        editor.commit();
                        showToast("Data cleared");
                    }
                });
                a.setNegativeButton(R.string.dialog_action_dismiss, null);
                final AlertDialog alert = a.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
                    }
                });
                alert.show();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /** Decodes a string of letter pairs ('A'..'P' per half-byte) into a byte array. */
    private byte[] hexToBytes(String data) {
        if (data == null) return null;
        // Each output byte takes two characters, high half first: 'D' gives 3 and 'M' gives 12, so
        // "DM" becomes 3 * 16 + 12 = 60. An odd trailing character is ignored because len rounds
        // down, and characters outside 'A'..'P' are not checked; the byte cast keeps only the low
        // 8 bits.
        int len = data.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int hi = data.charAt(2 * i) - 'A';
            int lo = data.charAt(2 * i + 1) - 'A';
            bytes[i] = (byte) (hi * 16 + lo);
        }
        return bytes;
    }

    // ── Undo ──────────────────────────────────────────────────────────────────
    int undoCount = 3;
    /**
     * Reverts one move and starts its reverse slide, returning true only when an animation was
     * started. It refuses while inputBlocked is set by a running slide. Further steps are started
     * from animatePiece's end handler, which calls back here while a capture chain or the
     * computer's reply still needs reverting.
     */
    private boolean undoMove() {
        if (board.inputBlocked) {
            return false;
        }
        // board.undoLastMove leaves the move to revert in undoneMove. The floating piece is placed
        // on that move's destination and slides back to its origin. The animation's end handler
        // then decides whether more undo steps follow.
        if (board.undoLastMove(currentPlayer)) {
            if (board.undoneMove != null) {
                // The held piece starts on the move's destination square
                viewHolder.setCell(board.undoneMove.toRow, board.undoneMove.toCol, board.board[board.undoneMove.fromRow][board.undoneMove.fromCol]);
                viewHolder.invalidate();
                viewHolder.setVisibility(View.VISIBLE);
                // The origin square becomes the board's selection; it is also the square the
                // reverse slide ends on.
                board.selectSquare(board.undoneMove.fromRow, board.undoneMove.fromCol);
                board.animating = true;
                board.invalidate();
                // The offset is the pixel distance from the holder's current cell, the destination
                // set just above, to the move's origin.
                animatePiece(viewHolder,
                        board.rowToPixelX(board.undoneMove.fromRow) - board.rowToPixelX(viewHolder.row),
                        board.columnToPixelY(board.undoneMove.fromCol) - board.columnToPixelY(viewHolder.col));
                // Set once the slide is running so that its end handler takes the undo branch
                // instead of the normal move logic.
                undoAnimating = true;
                return true;
            }
        } else {
                // A failed undo clears undoneMove so a later end handler does not treat a stale
                // move as pending.
                board.undoneMove = null;
        }
        return false;
    }

    /**
     * Clears the board, resets the per-game latches and counters, shows the waiting dialog and
     * rebuilds the board 800 ms later through restoreBoardState. The counts use pendingLevel
     * because the pending settings are applied only in restoreBoardState: ADVANCED and EXPERT get
     * 1 undo and 1 hint, every other level 3.
     */
    private void restartGame() {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingAndroidLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        board.clearBoard();
        board.showCursor = false;
        board.showTargets = false;
        board.legalMoves = null;
        board.invalidate();
        statsPending = true;
        drawOffered = false;
        undoCount = GameSettings.pendingLevel != GameSettings.Level.ADVANCED && GameSettings.pendingLevel != GameSettings.Level.EXPERT ? 3 : 1;
        hintCount = GameSettings.pendingLevel != GameSettings.Level.ADVANCED && GameSettings.pendingLevel != GameSettings.Level.EXPERT ? 3 : 1;
        showWaitingDialog();
        // java.util.Timer runs its task on its own thread, so the toast and the board rebuild are
        // posted back to the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dismissWaitingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GameSettings.pendingGameType == GameSettings.GameMode.ONE_PLAYER) {
                            showToast(getString(R.string.display_play_against) + " (" + GameSettings.pendingLevel.getLabel() + ")");
                        }
                        restoreBoardState();
                    }
                });
            }
        }, 800L);
    }

    // ── Piece slide-animation ─────────────────────────────────────────────────
    /**
     * Slides viewHolder by the given pixel offsets, then continues the turn
     * (undo chain, follow-up capture or turn switch).
     */
    private void animatePiece(final ViewHolder viewHolder, final float toX, final float toY) {
        // Both translations run together for one duration, so the floating piece moves in a
        // straight line to the target cell.
        AnimatorSet animatorSet = new AnimatorSet();
        // Translation starts from the board view's own coordinates and ends at the offset passed
        // in; the end handler moves the holder back to the board's position before hiding it.
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder, "translationY",
                new float[] { board.getY(), toY });
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder, "translationX",
                new float[] { board.getX(), toX });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Touches and undo are blocked for the whole slide, and onAnimationEnd lifts
                // the block. A cancelled animation would leave the block in place, because
                // onAnimationCancel is empty.
                board.inputBlocked = true;
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingAndroidLayout.setVisibility(View.INVISIBLE);
                board.legalMoves = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                board.showTargets = false;
                board.inputBlocked = false;
                viewHolder.setX(board.getX());
                viewHolder.setY(board.getY());
                viewHolder.setVisibility(View.INVISIBLE);
                // The board's selection is moved back to the move's origin before handleJump reads
                // selectedRow and selectedCol.
                if (board.currentMove != null) {
                    board.selectSquare(board.currentMove.fromRow, board.currentMove.fromCol);
                    board.invalidate();
                }
                board.animating = false;

                // undoAnimating is true only while an undo is replaying moves. In that case, this
                // branch decides whether to undo again or to hand the turn back, and it never runs
                // the normal sound, capture or turn logic below.
                if (undoAnimating) {
                    // While board.continuesJump is set, the reverted step belongs to a capture
                    // chain, so the next step is undone at once without a turn change.
                    if (board.continuesJump) {
                        undoMove();
                    } else {
                        // The piece that the next pending undo would move tells whose move was
                        // just reverted. A null undoneMove leaves the piece null, which falls
                        // through to the plain turn switch.
                        Piece pendingPiece = null;
                        if (board.undoneMove != null) {
                            pendingPiece = board.board[board.undoneMove.fromRow][board.undoneMove.fromCol];
                        }
                        if (GameSettings.gameType == GameSettings.GameMode.TWO_PLAYER) {
                            undoAnimating = false;
                            board.undoneMove = null;
                            // Because switchTurn flips currentPlayer, each branch sets the
                            // opposite of the side that moves next: the first branch ends with
                            // player 1 to move, the second with player 2.
                            if (currentPlayer == Board.PlayerSide.PLAYER_1 && pendingPiece == Piece.PLAYER_1_NORMAL || pendingPiece == Piece.PLAYER_1_KING) {
                                currentPlayer = Board.PlayerSide.PLAYER_2;
                                switchTurn(true);
                            } else if (currentPlayer == Board.PlayerSide.PLAYER_2 && pendingPiece == Piece.PLAYER_2_NORMAL || pendingPiece == Piece.PLAYER_2_KING) {
                                currentPlayer = Board.PlayerSide.PLAYER_1;
                                switchTurn(true);
                            } else {
                                // No decisive pending piece: switchTurn simply flips the current
                                // side.
                                switchTurn(true);
                            }
                        } else {
                            // Against the computer, a pending computer piece starts another undo
                            // step; otherwise setting PLAYER_2 before switchTurn gives the human,
                            // player 1, the move.
                            if ((!board.moveHistory.isEmpty() && pendingPiece == Piece.PLAYER_2_NORMAL) || pendingPiece == Piece.PLAYER_2_KING) {
                                undoMove();
                                // This runs after the next reverse slide has started; that slide's
                                // end handler decides the turn again.
                                currentPlayer = Board.PlayerSide.PLAYER_2;
                            } else {
                                undoAnimating = false;
                                board.undoneMove = null;
                                currentPlayer = Board.PlayerSide.PLAYER_2;
                                switchTurn(true);
                            }
                        }
                    }
                    return;
                }

                // Regular move (not an undo)
                if (GameSettings.soundEnabled) {
                    // A capture plays the other sound at half volume. Each player releases
                    // itself when it completes.
                    mediaPlayer = MediaPlayer.create(GameActivity.this,
                            board.currentMove != null && board.currentMove.captured ? R.raw.move : R.raw.rollover2);
                    if (mediaPlayer != null) {
                        if (board.currentMove != null && board.currentMove.captured) {
                            mediaPlayer.setVolume(0.5f, 0.5f);
                        }
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                        mediaPlayer.start();
                    }
                }
                // Under the Turkish or remove-piece rules the board's changed-move marks are
                // cleared right after the slide, before any follow-up capture is looked for.
                if (GameSettings.turkishRule || GameSettings.removePiece) {
                    board.clearChangedMoves();
                }
                // Continue a multi-capture if possible; otherwise finish the move.
                if (!handleJump(board.selectedRow, board.selectedCol, currentPlayer == Board.PlayerSide.PLAYER_2 && GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER)) {
                    onMoveFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {}

            @Override
            public void onAnimationRepeat(Animator arg0) {}
        });
        animatorSet.playTogether(animatorX, animatorY);
        // The duration grows with the distance of the move through GameVariants.moveDuration.
        // Moves without a currentMove, such as undo replays, use a fixed 300 ms.
        if (board.currentMove != null) {
            animatorSet.setDuration(GameVariants.moveDuration(
                    board.currentMove.fromRow, board.currentMove.toRow,
                    board.currentMove.fromCol, board.currentMove.toCol));
        } else {
            animatorSet.setDuration(300);
        }
        animatorSet.start();
    }

    /** Encodes a byte array as letter pairs ('A'..'P' per half-byte), no separators. */
    private String bytesToHex(byte[] bytes) {
        // Inverse of hexToBytes: each byte is read as 0..255, so -1 becomes 255 and encodes as
        // "PP", while 60 encodes as "DM" (60 / 16 = 3, 60 % 16 = 12).
        if (bytes == null) return null;
        // The builder starts with room for 32768 characters, enough for 16384 bytes before it has
        // to grow.
        StringBuilder s = new StringBuilder(32768);
        for (byte b : bytes) {
            int i = (b < 0 ? b + 256 : b);
            s.append((char) (i / 16 + 'A'));
            s.append((char) (i % 16 + 'A'));
        }
        return s.toString();
    }

    /**
     * The countResult parameter is false on restore and new-game setup. Statistics and end-of-game
     * sounds are recorded only when it is true, so reopening a finished saved game does not count
     * it again.
     */
    private void switchTurn(boolean countResult) {
        // In one-player mode one indicator layout is removed at every turn; two-player mode keeps
        // both for the flip toggle.
        if (GameSettings.gameType != GameSettings.GameMode.TWO_PLAYER) {
            loadingAndroidLayout.setVisibility(View.GONE);
        }
        // currentPlayer here is the side that had the move, so this branch hands the move to
        // player 2.
        if (currentPlayer == Board.PlayerSide.PLAYER_1) {
            if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.change_turn_player_2, GameSettings.level.getLabel()));
            } else {
                String color = getResources().getString(R.string.piece_black);
                if (!GameSettings.playerOneWhite) {
                    color = getResources().getString(R.string.piece_white);
                }
                ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.change_turn_two_player, color));
            }
            currentPlayer = Board.PlayerSide.PLAYER_2;
            // The branches below read board.legalMoves after this call with true, while the
            // end-of-game test further down uses the list returned by a call with false.
            board.generateAllMoves(currentPlayer, true);
            board.currentMove = null;
            // The human moves here in two-player mode. In one-player mode this branch is taken
            // only when player 2 has no legal move, so no search starts and the end check below
            // finishes the game.
            if (GameSettings.gameType != GameSettings.GameMode.ONE_PLAYER || board.legalMoves == null) {
                // Under forced-capture rules a single legal move is preselected and the floating
                // piece placed on its origin, so the player only has to tap the target.
                if (GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) {
                    if (board.legalMoves != null && board.legalMoves.length == 1) {
                        DamasMove move = board.legalMoves[0];
                        board.selectSquare(move.fromRow, move.fromCol);
                        board.invalidate();
                        viewHolder.setCell(move.fromRow, move.fromCol, board.getPieceAt(move.fromRow, move.fromCol));
                        viewHolder.invalidate();
                    }
                }
                board.state = Board.GameStatus.Running;
            } else if ((GameSettings.damiiRule && board.countPieces(currentPlayer) == 1) || (GameSettings.poolRule && drawOffered && board.isThirteenMoveRule())) {
                // The computer does not search here; the end-of-game check below handles this position.
            } else {
                // The search gets a copy of the board in searchBoard so it can explore without
                // touching the displayed position; while state is Thinking the help and undo
                // buttons refuse input.
                loadingLayout.setVisibility(View.INVISIBLE);
                showProgress();
                board.searchBoard = board.copyBoard();
                board.state = Board.GameStatus.Thinking;
                // The computer's search runs on its own thread.
                new ComputerTurnThread(this, board, true).start();
            }
        } else {
            String color = getResources().getString(R.string.piece_white);
            if (!GameSettings.playerOneWhite) {
                color = getResources().getString(R.string.piece_black);
            }
            if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.change_turn_player_1, color));
            } else {
                ((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.change_turn_two_player, color));
            }
            // Player 1's turn: against the computer this is the human, so the progress bar is made
            // transparent instead of hidden.
            currentPlayer = Board.PlayerSide.PLAYER_1;
            board.generateAllMoves(currentPlayer, true);
            board.currentMove = null;
            if (GameSettings.gameType != GameSettings.GameMode.TWO_PLAYER) {
                // Alpha 0 keeps the bar in the layout; showProgress restores it to 1 for the next
                // search.
                progressBar.setAlpha(0.0F);
            }
            if ((GameSettings.forceJump || GameSettings.greedyJump || GameSettings.kingJumpFirst) && board.legalMoves != null && board.legalMoves.length == 1) {
                DamasMove move = board.legalMoves[0];
                board.selectSquare(move.fromRow, move.fromCol);
                board.invalidate();
                viewHolder.setCell(move.fromRow, move.fromCol, board.getPieceAt(move.fromRow, move.fromCol));
                viewHolder.invalidate();
            }
            board.state = Board.GameStatus.Running;
        }
        LinkedList<DamasMove> moves = board.generateAllMoves(currentPlayer, false);
        // The game ends when the side to move has no legal move or, under the damii rule, only one piece left.
        boolean noLegalPieces = (moves == null || ((GameSettings.damiiRule) && board.countPieces(currentPlayer) == 1));
        if (noLegalPieces) {
            // statsPending is a once-per-game latch: it is set to true on every restart and
            // cleared on the first end of game. Later calls, such as another pass after game over,
            // add nothing.
            if (statsPending && countResult) {
                // Statistics are kept only against the computer. In normal play the side left
                // without a move loses, so a stuck PLAYER_1 is a human loss; in give-away the
                // stuck side wins, so a stuck PLAYER_2 is a human loss.
                if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                    if (!GameSettings.giveAway) {
                        if (currentPlayer == Board.PlayerSide.PLAYER_1) {
                            int loss = prefs.getInt("stats_loss", 0);
                            prefs.edit().putInt("stats_loss", loss + 1).commit();
                        } else {
                            int win = prefs.getInt("stats_win", 0);
                            prefs.edit().putInt("stats_win", win + 1).commit();
                        }
                    } else {
                        if (currentPlayer == Board.PlayerSide.PLAYER_2) {
                            int loss = prefs.getInt("stats_loss", 0);
                            prefs.edit().putInt("stats_loss", loss + 1).commit();
                        } else {
                            int win = prefs.getInt("stats_win", 0);
                            prefs.edit().putInt("stats_win", win + 1).commit();
                        }
                    }
                    recordGamePlayed();
                }
            }
            // Cleared even when countResult is false, so a restored finished game can no longer
            // add a result until restartGame sets the latch again.
            statsPending = false;
            board.state = Board.GameStatus.GameOver;
            showGameOverDialog();
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingAndroidLayout.setVisibility(View.INVISIBLE);
            if (countResult && GameSettings.soundEnabled) {
                int sound = R.raw.levelup; // default
                if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                    // The win sound plays when the human wins, as the stats count it: the
                    // computer is stuck in normal play, the human in give-away.
                    if (currentPlayer == (GameSettings.giveAway ? Board.PlayerSide.PLAYER_1 : Board.PlayerSide.PLAYER_2)) {
                        sound = R.raw.win;
                    }
                }
                // Played at 0.2 volume on both channels; the completion listener resets and
                // releases the player once the sound ends.
                mediaPlayer = MediaPlayer.create(GameActivity.this, sound);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.2f, 0.2f);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.reset();
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                }
            }
        }
        board.currentMove = null;
    }

    /**
     * Restores full opacity of the given layout when the intro showcase hides; View.setAlpha
     * exists only from API 11, hence the version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setLayoutAlpha(LinearLayout layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout.setAlpha(1);
        }
    }

    /**
     * Does nothing when the dialog was never built or is not showing.
     */
    private void dismissWaitingDialog() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    /**
     * First step of the tutorial chain: each showcase's did-hide callback opens the next one,
     * intro, new game, rules, restart, help, undo, and the undo step ends by restarting the game.
     * Hiding the intro also restores mainContainer's opacity.
     */
    private void showIntroShowcase() {

        showcaseTarget = new ViewTarget(R.id.chessboard, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_welcome)
                .setContentText(R.string.showcase_welcome_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                        setLayoutAlpha(mainContainer);
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        p1.setVisibility(View.GONE);
                        showPlayShowcase();
                    }
                })

                .build();
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner:
     * 1080 pixels at density 3.0 give a 360 dp wide banner. The cast truncates toward zero.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Fades only while the bar is visible by alpha, so a bar already at alpha 0 is not faded
     * again.
     */
    private void hideProgress() {
        if (progressBar.getAlpha() > 0f) {
            ViewFader.fadeOut(progressBar);
        }
    }

    // ── Ads ───────────────────────────────────────────────────────────────────
    private FrameLayout adContainer;
    /**
     * Banner view created by loadBannerAd and added to adContainer.
     */
    private AdView bannerAd;
    /**
     * Interstitial loaded after initialisation; restartOrShowAd shows it, and its callbacks
     * restart the game and clear the reference.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedUndoAd;
    /**
     * Blocks a second rewarded undo request while one is in flight; both load callbacks clear it.
     */
    boolean undoAdLoading;
    private RewardedAd rewardedHintAd;
    /**
     * Same in-flight guard for the rewarded hint ad.
     */
    boolean hintAdLoading;
    /**
     * Exit interstitial preloaded in onCreate and offered on a back press.
     */
    private com.appbrain.InterstitialBuilder appBrainAds;
    /**
     * Guards loadAds so the SDK is initialised and the full-screen ads requested at most once,
     * although both onCreate and the consent callback call it.
     */
    private final AtomicBoolean adsLoading = new AtomicBoolean(false);
    /**
     * Set by the first global layout of the ad container. loadAds loads the banner when layout has
     * already happened, and onLayoutReady loads it on the first layout when consent allows.
     */
    private AtomicBoolean adsReady = new AtomicBoolean(false);

    /**
     * The interstitial and both rewarded ads are requested only after the SDK reports that
     * initialisation is complete; the banner check does not wait for that callback.
     */
    private void loadAds() {
        if (adsLoading.getAndSet(true)) return;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                loadInterstitialAd();
                loadRewardedUndoAd();
                loadRewardedHintAd();
            }
        });
        if (adsReady.get()) {
            loadBannerAd();
        }
    }

    /**
     * Checks whether the most-recent move ended in a capture with another
     * capture still available and handles the continuing/stopped sub-move.
     *
     * @param isComputer   true when the computer just moved
     * @return true if a continuation was handled (caller should stop);
     *         false if no further jump exists (caller should call onMoveFinished)
     */
    private boolean handleJump(int toRow, int toCol, boolean isComputer) {
        DamasMove last = board.currentMove;
        // Only a capture can continue; a freshly crowned piece continues only when the rule allows it.
        if (last == null || !last.captured || (last.kinged && !GameSettings.backwardJumpAsKing) || last.marked)
            return false;
        // generateFollowUpJumps returns the further captures open to the piece that just landed.
        // A null result means the chain is over.
        LinkedList<DamasMove> moves = board.generateFollowUpJumps(currentPlayer, last, true);
        if (moves == null) return false;

        // The first continuation is the one played automatically. With several continuations
        // nothing is animated, so the human picks one by touching the target.
        DamasMove next = moves.get(0);
        // The human's piece stays selected on its landing square and the floating piece is placed
        // there, ready for the next capture.
        if (!isComputer) {
            board.selectSquare(next.fromRow, next.fromCol);
            viewHolder.setCell(next.fromRow, next.fromCol, board.getPieceAt(next.fromRow, next.fromCol));
            // With free capture the player may end the chain: Stop finishes the move at once,
            // while Continue auto-plays only a single continuation.
            if (GameSettings.freeCapture) {
                AlertDialog.Builder a = new AlertDialog.Builder(this);
                a.setTitle(R.string.dialog_continue_jump);
                a.setCancelable(false);
                a.setPositiveButton(R.string.dialog_action_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        jumpStopped = false;
                        if (moves.size() == 1) {
                            animateComputerMove(next);
                        }
                    }
                });
                a.setNegativeButton(R.string.dialog_action_stop, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        jumpStopped = true;
                        onMoveFinished();
                    }
                });
                a.show();
            } else {
                if (moves.size() == 1) {
                    animateComputerMove(next);
                }
            }
        } else {
            // Computer: play its planned follow-up captures in order.
            if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
                // The search's planned chain is held in subMoves. Each step removes the first
                // planned capture and hands it the rest of the list, so the next handleJump call
                // continues from there. Example: a plan of [B, C] plays B carrying [C], then C
                // carrying an empty list.
                if (!board.currentMove.subMoves.isEmpty()) {
                    DamasMove mv = board.currentMove.subMoves.remove(0);
                    mv.subMoves = board.currentMove.subMoves;
                    animateComputerMove(mv);
                } else {
                    animateComputerMove(next);
                }
            } else {
                if (moves.size() == 1) animateComputerMove(next);
            }
        }
        // Returning true tells the animation end handler not to finish the move, because a further
        // slide or the Stop answer does it.
        return true;
    }


    /**
     * When true, the next back press leaves without the exit ad and the flag is cleared.
     */
    boolean exitConfirmed = false;

    /**
     * Consent callback: a form error is only logged, and ads load whenever the consent state
     * allows requests, error or not.
     */
    private void onConsentUpdate(FormError consentError) {
        if (consentError != null) {
            Log.w(logTag, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }

        if (consentInfo.canRequestAds()) {
            loadAds();
        }

        consentInfo.isPrivacyOptionsRequired();
    }

    /**
     * Called when the banner container has been laid out.
     * Triggers the deferred banner ad load once.
     */
    private void onLayoutReady() {
        // The global layout listener fires on every layout pass; getAndSet makes only the first
        // pass count, even when consent is not yet given and the banner is left to loadAds.
        if (!adsReady.getAndSet(true) && consentInfo.canRequestAds()) {
            loadBannerAd();
        }
    }

    /**
     * Finalises a committed move: plays the "king" sound if the piece was just
     * promoted, switches the active player, then checks the draw conditions.
     */
    private void onMoveFinished() {
        // Play promotion sound when a piece was just crowned
        if (board.clearChangedMoves() && GameSettings.soundEnabled && board.currentMove != null && board.currentMove.kinged) {
            // clearChangedMoves is the first operand, so it runs on every call even with sound
            // off; the coin sound plays only when it returns true and the move crowned a piece.
            mediaPlayer = MediaPlayer.create(GameActivity.this, R.raw.coin);
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
        }

        // switchTurn runs before the draw checks so that currentPlayer and legalMoves describe the
        // side now to move; a game it has just ended leaves legalMoves null, which the checks
        // below test.
        switchTurn(true);

        // ── Draw checks ───────────────────────────────────────────────────────
        if (GameSettings.poolRule) {
            // The first call after a king endgame appears only records drawOffered; a later call
            // with the thirteen-move condition met ends the game as a draw, counted once through
            // statsPending.
            if (!drawOffered) {
                drawOffered = board.checkKingEndgame(currentPlayer);
            } else if (board.legalMoves != null && board.isThirteenMoveRule()) {
                    if (statsPending) {
                        int draw = prefs.getInt("stats_draw", 0);
                        prefs.edit().putInt("stats_draw", draw + 1).commit();
                        recordGamePlayed();
                    }
                    statsPending = false;
                    board.state = Board.GameStatus.GameOver;
                    loadingLayout.setVisibility(View.INVISIBLE);
                    loadingAndroidLayout.setVisibility(View.INVISIBLE);
                    drawOffered = false;
                    showGameOverDialog();
            }
        }


        // In One-Player mode the human is PLAYER_1 — offer them a draw.
        if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER && board.legalMoves != null && board.isFiftyMoveRule() && currentPlayer == Board.PlayerSide.PLAYER_1) {
            // The offer appears only on the human's turn while the fifty-move condition holds and
            // the human still has moves. Accept records a draw once; reject resets the no-capture
            // counter, so the offer returns only after another full run of moves without a
            // capture.
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
            builder.setTitle(R.string.dialog_draw_offer);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_action_accept,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (statsPending) {
                                int draw = prefs.getInt("stats_draw", 0);
                                prefs.edit().putInt("stats_draw", draw + 1).commit();
                                recordGamePlayed();
                            }
                            statsPending = false;
                            board.state = Board.GameStatus.GameOver;
                            loadingLayout.setVisibility(View.INVISIBLE);
                            loadingAndroidLayout.setVisibility(View.INVISIBLE);
                            showGameOverDialog();
                        }
                    });
            builder.setNegativeButton(R.string.dialog_action_reject,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            board.noCaptureCount = 0;
                        }
                    });
            builder.show();
        }
    }

    /**
     * Each call adds a new AdView to the container; its adaptive size comes from the current
     * screen width.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner));
        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Does nothing while an ad is cached or loading; both callbacks clear the flag, so a failed
     * load can be retried on the next call.
     */
    private void loadRewardedHintAd() {
        if (rewardedHintAd != null || hintAdLoading) {
            return;
        }

        hintAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                this,
                getResources().getString(R.string.admob_rewarded_hint),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedHintAd = null;
                        hintAdLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedHintAd = ad;
                        hintAdLoading = false;
                    }
                });
    }

    /**
     * After a dismissal the next interstitial is requested at once; after a failed show none is
     * requested until another call.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(
                this,
                getResources().getString(R.string.admob_interstitial),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitialAd = null;
                                        restartGame();
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show clears the ad and restarts the game, as
                                        // its dismissal would.
                                        interstitialAd = null;
                                        restartGame();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                    }
                });
    }

    private void loadRewardedUndoAd() {
        if (rewardedUndoAd != null || undoAdLoading) {
            return;
        }

        undoAdLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                this,
                getResources().getString(R.string.admob_rewarded),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedUndoAd = null;
                        undoAdLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedUndoAd = ad;
                        undoAdLoading = false;
                    }
                });
    }

    // ── Hint computation ─────────────────────────────────────────────────────
    public void onHintResult(final DamasMove bestMove) {
        // Ignored once the activity is finishing; otherwise the result is applied through
        // runOnUiThread, so this can be called from any thread.
        if (GameActivity.this.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                ((TextView) findViewById(R.id.help_badge)).setText("" + --hintCount);
                // The pre-decrement on the badge line is what consumes the hint, so a hint is
                // spent only when a result arrives. State Ready and freshly generated player-1
                // moves let the human play, and the suggested move is handed to the board through
                // setFocusMove.
                board.state = Board.GameStatus.Ready;
                board.generateAllMoves(Board.PlayerSide.PLAYER_1, true);
                board.setFocusMove(bestMove);
                board.invalidate();
            }
        });
    }

    /**
     * Reads big-endian 4-byte ints, the format intsToBytes writes: bytes 00 00 01 02 give 258.
     * Trailing bytes beyond a multiple of four are dropped because the length rounds down.
     */
    int[] bytesToInts(byte[] bytes) {
        try {
            ByteArrayInputStream bs = new ByteArrayInputStream(bytes);
            DataInputStream ds = new DataInputStream(bs);
            int[] ints = new int[bytes.length / 4];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = ds.readInt();
            }
            return ints;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Last tutorial step; hiding it restarts the game.
     */
    public void showUndoShowcase() {

        showcaseTarget = new ViewTarget(R.id.right_layout_undo, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_undo)
                .setContentText(R.string.showcase_undo_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        p1.setVisibility(View.GONE);
                        restartGame();
                    }
                })
                .build();
    }

    /**
     * Tutorial step after the rules one; it opens the help step, then hides itself.
     */
    public void showRestartShowcase() {

        showcaseTarget = new ViewTarget(R.id.left_layout_restart, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_restart)
                .setContentText(R.string.showcase_restart_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        showHelpShowcase();
                        p1.setVisibility(View.GONE);
                    }
                })
                .build();
    }
    /**
     * Tutorial step after restart; it opens the undo step, then hides itself.
     */
    public void showHelpShowcase() {

        showcaseTarget = new ViewTarget(R.id.left_layout_help, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_hint)
                .setContentText(R.string.showcase_hint_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        showUndoShowcase();
                        p1.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * Tutorial step after the new-game one; it opens the restart step.
     */
    public void showRulesShowcase() {

        showcaseTarget = new ViewTarget(R.id.action_board, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_rules)
                .setContentText(R.string.showcase_rules_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        showRestartShowcase();
                        p1.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * Tutorial step after the intro; it opens the rules step.
     */
    public void showPlayShowcase() {

        showcaseTarget = new ViewTarget(R.id.action_play, this);
        showcase = new ShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setContentTitle(R.string.showcase_new_game)
                .setContentText(R.string.showcase_new_game_desc)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView p1) {
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView p1) {
                        showRulesShowcase();
                        p1.setVisibility(View.GONE);
                    }
                })
                .build();
    }

    /**
     * Writes each int as four big-endian bytes, so n ints give 4n bytes, and the stream is sized
     * for that up front. The result feeds bytesToHex in onPause and the instance bundle in
     * onSaveInstanceState.
     */
    byte[] intsToBytes(int[] in) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream(in.length * 4);
        DataOutputStream ds = new DataOutputStream(bs);
        for (int i = 0; i < in.length; i++) {
            try {
                ds.writeInt(in[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bs.toByteArray();
    }
    @Override
    public void onBackPressed() {
        // With exitConfirmed set the activity closes normally. Otherwise the exit interstitial is
        // offered when consent allows; if consent is missing or show returns false, the back press
        // proceeds normally. Settings are saved in every case.
        if (exitConfirmed) {
            super.onBackPressed();
            exitConfirmed = false;
        } else {
            if (!consentInfo.canRequestAds() || !appBrainAds.show(this)) {
                super.onBackPressed();
            }
        }
        GameSettings.saveSettings(prefs);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        GameSettings.loadSettings(prefs);
        // The first counts come from the saved level: ADVANCED and EXPERT allow 1 undo and 1 hint,
        // other levels 3, the same rule restartGame applies to the pending level.
        undoCount = GameSettings.level == GameSettings.Level.ADVANCED || GameSettings.level == GameSettings.Level.EXPERT ? 1 : 3;
        hintCount = GameSettings.level == GameSettings.Level.ADVANCED || GameSettings.level == GameSettings.Level.EXPERT ? 1 : 3;
        byte[] gameState = null;
        byte[] moveHistory = null;
        // A saved instance bundle wins over preferences: after recreation the bytes come straight
        // from onSaveInstanceState, and on a cold start from the letter strings onPause wrote.
        if (savedInstanceState != null) {
            gameState = savedInstanceState.getByteArray("gameState");
        } else {
            String savedInstance = prefs.getString("gameState", null);
            if (savedInstance != null) {
                gameState = hexToBytes(savedInstance);
            }
        }
        if (savedInstanceState != null) {
            moveHistory = savedInstanceState.getByteArray("moveHistory");
        } else {
            String savedInstance = prefs.getString("moveHistory", null);
            if (savedInstance != null) {
                moveHistory = hexToBytes(savedInstance);
            }
        }
        setContentView(R.layout.app_bar_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingAndroidLayout = (LinearLayout) findViewById(R.id.loading_android);
        loadingAndroidLayout.setVisibility(View.INVISIBLE);

        // The intro tutorial runs once; the flag is cleared with a synchronous commit so it does
        // not repeat on the next launch.
        boolean isFirstTime = prefs.getBoolean("my_first_time", true);
        if (isFirstTime) {
            mainContainer = (LinearLayout) findViewById(R.id.main);
            loadingLayout.setVisibility(View.INVISIBLE);
            loadingAndroidLayout.setVisibility(View.INVISIBLE);
            showIntroShowcase();
            prefs.edit().putBoolean("my_first_time", false).commit();
        }

        board = (BoardView) findViewById(R.id.chessboard);
        board.setFocusable(true);
        board.requestFocus();
        board.setClickable(true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        viewHolder = (ViewHolder) findViewById(R.id.viewHolder);
        viewHolder.setBoard(board);
        startX = viewHolder.getX();
        startY = viewHolder.getY();

        // The new-game dialog is created once per activity and reused by showNewGameDialog, which
        // rebinds its spinners every time.
        if (eventDialog == null) {
            eventDialog = new Dialog(this);
            eventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            eventDialog.setContentView(R.layout.dialog_event);
            eventDialog.setCancelable(false);
        }

        ((LinearLayout) findViewById(R.id.toolbar_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAboutDialog();
            }
        });

        ((RelativeLayout) findViewById(R.id.left_layout_restart)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showRestartDialog();
            }
        });

        ((RelativeLayout) findViewById(R.id.left_layout_help)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Hints exist only against the computer, and only on the human's turn while no
                // search or undo replay is running and the game is not over.
                if (GameSettings.gameType != GameSettings.GameMode.ONE_PLAYER) {
                    showToast("Help unavailable!");
                    return;
                }
                if (board.state == Board.GameStatus.Thinking
                        || board.state == Board.GameStatus.GameOver
                        || currentPlayer == Board.PlayerSide.PLAYER_2
                        || undoAnimating) {
                    return;
                }
                // A hint search copies the board into searchBoard and runs HintThread; the hint is
                // spent in onHintResult, not here. With no hints left and no override, the
                // rewarded offer is shown instead.
                if (hintCount > 0 || hintsDisabled) {
                    board.generateAllMoves(currentPlayer, true);
                    if (board.legalMoves == null) {
                        return;
                    }
                    showProgress();
                    // currentPlayer is forced to PLAYER_1 and currentMove cleared so the search
                    // starts from the human's side with no move pending.
                    currentPlayer = Board.PlayerSide.PLAYER_1;
                    board.currentMove = null;
                    board.searchBoard = board.copyBoard();
                    board.state = Board.GameStatus.Thinking;
                    new HintThread(GameActivity.this, board).start();
                } else {
                    showHintOfferDialog();
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.right_layout_undo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Undo is refused while the computer is thinking or an undo chain is replaying.
                if (board.state != Board.GameStatus.Thinking && !undoAnimating) {
                    if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER && !hintsDisabled) {
                        // An empty counter with a loaded rewarded ad offers the ad; an empty
                        // counter without one does nothing. A successful start of undoMove costs
                        // one undo, and the clamp keeps the badge from showing a negative count.
                        if (undoCount == 0 && rewardedUndoAd != null) {
                            showUndoOfferDialog();
                        } else if (undoCount > 0 && undoMove()) {
                            undoCount--;
                            if (undoCount < 0) {
                                undoCount = 0;
                            }
                        }
                        ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
                    } else {
                        // Outside the limited one-player case, undo is unlimited.
                        undoMove();
                    }
                }
            }
        });

        // Turns taps into moves in two phases: touch-down on a piece the board accepts selects it,
        // and touch-up on an empty square tries the move and slides the floating piece there.
        // Dragging is not tracked.
        board.setOnTouchListener(new View.OnTouchListener() {

            private final Handler handler = new Handler();
            private boolean touchActive = false;
            private boolean touchStarted = false;
            private int pressRow = -1;
            private float pressX = 0;
            private float pressY = 0;
            private int touchRow = -1;
            private int touchCol = -1;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                // A tap on a finished game reopens the result dialog instead of acting on the
                // board.
                if (action == MotionEvent.ACTION_UP && board.state == Board.GameStatus.GameOver) {
                    showGameOverDialog();
                    return true;
                }
                // While a slide runs, every touch is swallowed.
                if (board.inputBlocked) {
                    return true;
                }
                // On boards other than the Turkish one, touches outside the playable squares are
                // ignored.
                if (!GameSettings.turkishBoard && !board.isPlayableTouch(event)) {
                    return true;
                }
                // Rows come from the x coordinate and columns from y, matching rowToPixelX and
                // columnToPixelY used for the slides.
                touchRow = board.toRow(event.getX());
                touchCol = board.toColumn(event.getY());
                Piece piece = board.getPieceAt(touchRow, touchCol);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching an empty square or a piece the board rejects counts as illegal;
                        // the eighth such touch in a row shows the toast and resets the count.
                        if (piece == Piece.EMPTY_SQUARE || !board.isLegalTarget(touchRow, touchCol, false)) {
                            if (++illegalMoveCount > 7) {
                                illegalMoveCount = 0;
                                showToast("Illegal move");
                            }
                        } else {
                            illegalMoveCount = 0;
                            touchActive = true;
                            touchStarted = true;
                            board.updateCursorFromTouch(event);
                            board.invalidate();
                            pressX = event.getX();
                            pressY = event.getY();
                            board.selectSquare(touchRow, touchCol);
                            viewHolder.setCell(touchRow, touchCol, board.getPieceAt(touchRow, touchCol));
                            viewHolder.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (piece == Piece.EMPTY_SQUARE) {
                            touchActive = false;
                            // When tryMoveTo accepts, board.currentMove is set, so the
                            // floating piece can copy currentMove.piece. The piece slides by the
                            // pixel difference between the target square and the square the holder
                            // currently shows.
                            if (board.tryMoveTo(touchRow, touchCol)) {
                                illegalMoveCount = 0;
                                viewHolder.setCell(board.selectedRow, board.selectedCol, board.currentMove.piece);
                                board.selectSquare(touchRow, touchCol);
                                board.animating = true;
                                board.invalidate();
                                viewHolder.setVisibility(View.VISIBLE);
                                animatePiece(viewHolder,
                                        board.rowToPixelX(touchRow) - board.rowToPixelX(viewHolder.row),
                                        board.columnToPixelY(touchCol) - board.columnToPixelY(viewHolder.col));
                            } else {
                                // Rejected targets use a higher threshold: the shared count
                                // reaching 10 shows the toast.
                                if (++illegalMoveCount > 9) {
                                    illegalMoveCount = 0;
                                    showToast("Illegal move");
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchActive = false;
                        break;
                }
                return true;
            }
        });

        // The first title shows the variant and, against the computer, the level; switchTurn
        // replaces it with turn text whenever a turn is set.
        if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " \u2022 " + GameSettings.level.getLabel());
        } else {
            ((TextView) findViewById(R.id.toolbar_title)).setText(GameSettings.variant.getLabel() + " \u2022 " + getString(R.string.mode_offline));
        }
        if (GameSettings.gameType == GameSettings.GameMode.ONE_PLAYER) {
            ((TextView) findViewById(R.id.cart_badge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.help_badge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cart_badge)).setText("" + undoCount);
            ((TextView) findViewById(R.id.help_badge)).setText("" + hintCount);
        } else {
            ((TextView) findViewById(R.id.cart_badge)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.help_badge)).setVisibility(View.INVISIBLE);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ThemeManager.getInstance().load(prefs);
        board.applyTheme();
        // Saved squares are used only when their count equals the board size squared, for example
        // 64 for an 8 x 8 board; otherwise they are ignored.
        if (gameState != null) {
            int[] squares = bytesToInts(gameState);
            if (squares.length == GameSettings.boardSize.getSize() * GameSettings.boardSize.getSize()) {
                board.setSquare(squares);
            }
        }
        if (moveHistory != null) {
            int[] moves = bytesToInts(moveHistory);
            if (moves.length > 0) {
                board.setMoveHistory(moves);
                // The owner of the piece on the last move's destination made that move; setting
                // that side as currentPlayer makes switchTurn hand the move to the other side.
                DamasMove lastMove = board.moveHistory.get(board.moveHistory.size() - 1);
                Piece piece = board.getPieceAt(lastMove.toRow, lastMove.toCol);
                board.selectSquare(lastMove.toRow, lastMove.toCol);
                if (piece == Piece.PLAYER_1_NORMAL || piece == Piece.PLAYER_1_KING) {
                    currentPlayer = Board.PlayerSide.PLAYER_1;
                    switchTurn(false);
                } else {
                    currentPlayer = Board.PlayerSide.PLAYER_2;
                    switchTurn(false);
                }
            } else {
            // With an empty saved history the first side is chosen exactly as in
            // restoreBoardState.
            if (GameSettings.playerFirst == GameSettings.StartingColor.WHITE) {
                currentPlayer = GameSettings.playerOneWhite ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
            } else if (GameSettings.playerFirst == GameSettings.StartingColor.BLACK) {
                currentPlayer = GameSettings.playerOneWhite ? Board.PlayerSide.PLAYER_1 : Board.PlayerSide.PLAYER_2;
            } else {
                currentPlayer = new Random().nextDouble() <= 0.5 ? Board.PlayerSide.PLAYER_2 : Board.PlayerSide.PLAYER_1;
            }
            switchTurn(false);
            }
        }

        // Legal moves are generated for the side to move so the first touch has moves to check
        // against.
        board.generateAllMoves(currentPlayer, true);
        AdManager.configure(this);
        AdManager.setRequestConfiguration(new AdManager.AdRequest(3, 7));
        AdManager.preload(this);
        consentInfo = ConsentManager.getInstance(getApplicationContext());
        // Consent is requested asynchronously; ads may load right away when the stored consent
        // state already allows requests, and onConsentUpdate tries again once the request
        // completes.
        consentInfo.requestConsent(this, consentError -> onConsentUpdate(consentError));
        if (consentInfo.canRequestAds()) {
            loadAds();
        }
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> onLayoutReady());

        appBrainAds = com.appbrain.InterstitialBuilder.create()
                .setAdId(com.appbrain.AdId.EXIT)
                .setFinishOnExit(this)
                .preload(this);

    }

    private ConsentManager consentInfo;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_play, menu);
        MenuItem sound = menu.findItem(R.id.action_sound);
        // The sound item names the action it will perform, so it reads mute while sound is on.
        sound.setTitle(getString(GameSettings.soundEnabled ? R.string.menu_mute : R.string.menu_unmute));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Spinner choices change only pending settings; nothing takes effect until restartGame
        // applies them through restoreBoardState.
        switch (parent.getId()) {
            case R.id.levelText:
                GameSettings.pendingLevel = GameSettings.Level.values()[position];
                break;
            case R.id.firstMoveText:
                GameSettings.pendingPlayerFirst = GameSettings.StartingColor.values()[position];
                break;
            case R.id.modeText:
                GameSettings.pendingGameType = GameSettings.GameMode.values()[position];
                if (GameSettings.pendingGameType != GameSettings.GameMode.ONE_PLAYER) {
                    ((LinearLayout) eventDialog.findViewById(R.id.level)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) eventDialog.findViewById(R.id.level)).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.playAsText:
                GameSettings.pendingPlayerOneWhite = position == 0;
                break;
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_board) {
            // Pending settings are reset and the current ones saved before the preferences screen
            // opens; onSharedPreferenceChanged then loads edits as pending, and onResume offers a
            // restart when they differ.
            GameSettings.resetPending();
            GameSettings.saveSettings(prefs);
            startActivity(new Intent(this, PrefsActivity.class));
            return true;
        }
        if (id == R.id.action_refresh) {
            showRestartDialog();
            return true;
        }
        if (id == R.id.action_undo) {
            // Menu undo is allowed only at the three easiest levels and does not touch the undo
            // counter or its badge.
            if (GameSettings.level == GameSettings.Level.BEGINNER || GameSettings.level == GameSettings.Level.NOVICE || GameSettings.level == GameSettings.Level.INTERMEDIATE) {
                undoMove();
            } else {
                showToast("Undo is not allowed in this level.");
            }
            return true;
        }
        if (id == R.id.action_play) {
            GameSettings.resetPending();
            showNewGameDialog(true);
            return true;
        }
        if (id == R.id.action_sound) {
            GameSettings.soundEnabled = !GameSettings.soundEnabled;
            item.setTitle(getString(GameSettings.soundEnabled ? R.string.menu_mute : R.string.menu_unmute));
            if (GameSettings.soundEnabled) {
                showToast("Sound ON");
            } else {
                showToast("Sound OFF");
            }
            return true;
        }
        if (id == R.id.action_review) {
            showAboutDialog();
            return true;
        }
        if (id == R.id.action_help) {
            mainContainer = (LinearLayout) findViewById(R.id.main);
            showIntroShowcase();
            return true;
        }

        if (id == R.id.action_theme) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.display_select_theme);
            // The chosen theme is saved and applied to the board at once, without a restart.
            builder.setSingleChoiceItems(ThemeManager.Theme.getLabels(), ThemeManager.getInstance().currentTheme.ordinal(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ThemeManager.getInstance().currentTheme = ThemeManager.Theme.values()[which];
                    ThemeManager.getInstance().save(prefs, which);
                    board.applyTheme();
                    board.invalidate();
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
        if (id == R.id.action_flip) {
            // Flipping only changes how the board is drawn; in an unfinished two-player game the
            // two indicator layouts also swap visibility.
            board.flipped = !board.flipped;
            if (board.state != Board.GameStatus.GameOver && GameSettings.gameType == GameSettings.GameMode.TWO_PLAYER) {
                if (loadingAndroidLayout.getVisibility() == View.INVISIBLE) {
                    loadingAndroidLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingAndroidLayout.setVisibility(View.INVISIBLE);
                }
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
            board.invalidate();
            return true;
        }
        if (id == R.id.action_stats) {
            showStatsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Saves the position as letter strings in preferences with apply, which writes in the
        // background; onCreate reads them back on a cold start. Each int takes 8 characters, so a
        // board of 64 squares becomes 512 characters.
        if (board != null) {
            byte[] moveHistory = intsToBytes(board.getMoveHistory());
            byte[] gameState = intsToBytes(board.getSquares());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gameState", bytesToHex(gameState));
            editor.putString("moveHistory", bytesToHex(moveHistory));
            editor.apply();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves are regenerated when legalMoves has been cleared, so touches after resuming have
        // moves to check against.
        if (board != null && board.legalMoves == null) {
            board.generateAllMoves(currentPlayer, true);
        }
        // Edits made on the preferences screen arrive as pending changes. Confirming marks the
        // pending rule set as custom before restarting; dismissing keeps the current game with the
        // edits still pending.
        if (!dialogOpen && GameSettings.hasPendingChanges()) {
            AlertDialog.Builder a = new AlertDialog.Builder(GameActivity.this);
            a.setTitle(R.string.dialog_restart_rules_changed);
            a.setPositiveButton(R.string.dialog_action_restart, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    GameSettings.pendingRuleSet = GameSettings.RuleSet.CUSTOM;
                    restartGame();
                }
            });
            a.setNegativeButton(R.string.dialog_action_dismiss, null);
            final AlertDialog alert = a.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
                }
            });
            alert.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Raw bytes go into the bundle, without the letter encoding that preferences need.
        if (board != null) {
            outState.putByteArray("gameState", intsToBytes(board.getSquares()));
            outState.putByteArray("moveHistory", intsToBytes(board.getMoveHistory()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        GameSettings.loadPending(prefs);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call inflates the custom toast layout anew, with white text on the light primary card
     * colour, and shows it for the short duration.
     */
    void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.toast_custom,  (ViewGroup) findViewById(R.id.custom_toast_layout_id));
        TextView text1 = (TextView) customView.findViewById(R.id.text);
        text1.setTextColor(Color.WHITE);
        text1.setText(text);
        CardView cardView = (CardView) customView.findViewById(R.id.lyt_card);
        cardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(customView);
        toast.show();
    }

    /**
     * Plays a move chosen elsewhere, by the computer search or by an automatic capture
     * continuation, on the UI thread. The move is applied to the board first, so currentMove and
     * its piece are available; after a 300 ms pause on a Timer thread the floating piece slides to
     * the target, and animatePiece's end handler continues the turn.
     */
    public void animateComputerMove(final DamasMove move) {
        if (GameActivity.this.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Thinking complete — stop the progress indicator now that the
                // move is known and will begin animating.
                hideProgress();
                board.selectSquare(move.fromRow, move.fromCol);
                board.invalidate();
                board.applyMove(move, false);
                viewHolder.setCell(move.fromRow, move.fromCol, board.currentMove.piece);
                viewHolder.setVisibility(View.VISIBLE);
                board.animating = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                board.selectSquare(move.toRow, move.toCol);
                                board.invalidate();
                                animatePiece(viewHolder,
                                        board.rowToPixelX(move.toRow) - board.rowToPixelX(viewHolder.row),
                                        board.columnToPixelY(move.toCol) - board.columnToPixelY(viewHolder.col));
                            }
                        });
                    }
                }, 300);
            }
        });
    }
}
