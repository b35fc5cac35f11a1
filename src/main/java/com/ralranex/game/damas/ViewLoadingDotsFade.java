/*
 * Shows three dots that fade in sequence as a loading indicator. The constructor builds the dots
 * in the colour of the view's XML background. The first layout sizes them and starts the
 * animation. Each pass, once its last dot finishes, starts a new pass fading the opposite way,
 * until the view is detached.
 */
package com.ralranex.game.damas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewLoadingDotsFade extends LinearLayout {
	private ImageView[] dots;
	private ObjectAnimator[] animators;
	/**
	 * A single oval drawable serves as the background of all three dots, so any change to it shows
	 * on every dot.
	 */
	private GradientDrawable dotShape = new GradientDrawable();
	private Context context;
	boolean started = false;

	public ViewLoadingDotsFade(Context c, AttributeSet attrs) {
		super(c, attrs);

		context = c;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setupDots();
	}
	
	private void animateDots(final boolean fadingOut) {
		// Each pass animates alpha from the current value to 0.2 or to 1. Start delays of 0, 400
		// and 800 ms with 400 ms durations make the dots change one after another over 1200 ms.
		animators = new ObjectAnimator[3];
		for(int i = 0; i < 3; i++) {
			PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 0.2f);
			PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 1f);
			animators[i] = ObjectAnimator.ofPropertyValuesHolder(dots[i], fadingOut?fadeOut:fadeIn);
			animators[i].setRepeatCount(0);
			animators[i].setRepeatMode(ObjectAnimator.REVERSE);
			animators[i].setDuration(400);
			animators[i].setStartDelay(i * 400);
			animators[i].start();
		}
		
		// Restart with the opposite fade once the last dot has finished
		animators[2].addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				super.onAnimationEnd(a);
				animateDots(!fadingOut);
			}
		});
	}
	
	private void setupDots() {
		int color = Color.GRAY;
		// The background from the XML attributes is already applied by the super constructor. A
		// ColorDrawable supplies the dot colour, anything else leaves gray, and the view's own
		// background is then cleared.
		Drawable d = getBackground();
		if(d instanceof ColorDrawable)
			color = ((ColorDrawable) d).getColor();
		
		setBackgroundColor(Color.TRANSPARENT);
		removeAllViews();
		
		dots = new ImageView[3];
		dotShape.setShape(GradientDrawable.OVAL);
		dotShape.setColor(color);
		dotShape.setSize(200, 200);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		LinearLayout[] dotCells = new LinearLayout[3];
		for(int i = 0; i < 3; i++) {
			dotCells[i] = new LinearLayout(context);
			dotCells[i].setGravity(Gravity.CENTER);
			dotCells[i].setLayoutParams(lp);
			dots[i] = new ImageView(context);
			dots[i].setBackgroundDrawable(dotShape);
			dotCells[i].addView(dots[i]);
			addView(dotCells[i]);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(animators != null) {
			for(int i = 0; i < 3; i++) {
				// isStarted also holds while an animator waits out its start delay.
				if(animators[i].isStarted()) {
					// Listeners are removed before end(), because end() fires onAnimationEnd,
					// which would otherwise start another pass on the detached view.
					animators[i].removeAllListeners();
					animators[i].end();
					animators[i].cancel();
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(!started) {
			started = true;
			// Dots are sized once, to a fifth of the view's width on each side; a 500 px wide view
			// gets 100 px dots. The started flag keeps later layouts from resizing them or
			// starting a second animation loop.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWidth() / 5, getWidth() / 5);
			for(int i = 0; i < 3; i++)
				dots[i].setLayoutParams(lp);
			animateDots(true);
		}
	}
}
