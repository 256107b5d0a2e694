/*
 * Stateless helpers that run nineoldandroids property animations for a question-and-answer screen
 * and for swapping text or images. Each method builds its own AnimatorSet or ObjectAnimator,
 * starts it at once and returns. Listeners change visibility: to VISIBLE when a fade-in starts and
 * to INVISIBLE when a fade-out ends, so hidden views keep their layout space. The timing constants
 * are durations and start delays in milliseconds. Nothing in the class cancels an earlier
 * animation on the same view, so overlapping calls run side by side.
 */
package cat.calafell.util;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationsUtil {

    private static final String TAG = "Animations";

    /**
     * Fade-in length for the questions, the answers and the congratulation view.
     */
    private static final int TIME_SHOW_BUTTON = 300;
    /**
     * Shorter grow-in for the play button, which starts first in showQuestions.
     */
    private static final int TIME_SHOW_BUTTON_PLAYER = 200;
    /**
     * The three delays are 300 ms apart, and TIME_SHOW_BUTTON is also 300 ms, so each question
     * starts as the one before it finishes.
     */
    private static final int TIME_SHOW_BUTTON_DELAY_1 = 300;
    private static final int TIME_SHOW_BUTTON_DELAY_2 = 600;
    private static final int TIME_SHOW_BUTTON_DELAY_3 = 900;
    /**
     * Fade-out length for hideButton, hideAllButtons and hideAnswer.
     */
    private static final int TIME_HIDE_BUTTON = 300;
    /**
     * Wait before the play button's own fade in hideAllButtons.
     */
    private static final int TIME_HIDE_BUTTON_DELAY = 1000;
    /**
     * Delay before showAnswer and showEnhorabuena begin. Both use it, so when called together they
     * appear at the same moment.
     */
    private static final int TIME_SHOW_ANSWER = 1500;

    /**
     * Shrinks the view to half size and fades it out over 300 ms, then makes it INVISIBLE. The
     * view is left at scale 0.5 and alpha 0, so a later show has to animate those values back, as
     * showQuestions does from 0.5 and 0.
     */
    public void hideButton(final View button) {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(button, "scaleX", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(button, "scaleY", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(button, "alpha", 1.0f, 0.0f));
        set.setDuration(TIME_HIDE_BUTTON);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                button.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }

    /**
     * A zero duration jumps all seven views to alpha 0, and the end listener then makes each one
     * INVISIBLE. This clears the screen without a visible fade.
     */
    public void hideAllViews(final View question1, final View question2,
                             final View question3, final View playButton, final View answer1,
                             final View answer2, final View answer3) {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(question1, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(question2, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(question3, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(playButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(answer1, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(answer2, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(answer3, "alpha", 1.0f, 0.0f));
        set.setDuration(0);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                question1.setVisibility(View.INVISIBLE);
                question2.setVisibility(View.INVISIBLE);
                question3.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                answer1.setVisibility(View.INVISIBLE);
                answer2.setVisibility(View.INVISIBLE);
                answer3.setVisibility(View.INVISIBLE);
            }
        });
        set.start();

    }

    /**
     * Two sets start together. The first fades three buttons in 300 ms, and its end listener also
     * makes playButton INVISIBLE at 300 ms. playButton's own set waits 1000 ms and then runs
     * from 1000 to 1300 ms.
     */
    public void hideAllButtons(final View question1, final View question2,
                               final View question3, final View playButton) {

        AnimatorSet setFadeOutButtons = new AnimatorSet();
        setFadeOutButtons.playTogether(
                ObjectAnimator.ofFloat(question1, "scaleX", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question1, "scaleY", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question1, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(question2, "scaleX", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question2, "scaleY", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question2, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(question3, "scaleX", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question3, "scaleY", 1.0f, 0.5f),
                ObjectAnimator.ofFloat(question3, "alpha", 1.0f, 0.0f));
        setFadeOutButtons.setDuration(TIME_HIDE_BUTTON);
        setFadeOutButtons.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                question1.setVisibility(View.INVISIBLE);
                question2.setVisibility(View.INVISIBLE);
                question3.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            }
        });
        setFadeOutButtons.start();

        // The play button is left at scale 0.8 and alpha 0.5. showQuestions gives explicit start
        // values of 0, so these leftovers do not carry into the next show.
        AnimatorSet setFadeOutPlayButton = new AnimatorSet();
        setFadeOutPlayButton.playTogether(
                ObjectAnimator.ofFloat(playButton, "scaleX", 1.0f, 0.8f),
                ObjectAnimator.ofFloat(playButton, "scaleY", 1.0f, 0.8f),
                ObjectAnimator.ofFloat(playButton, "alpha", 1.0f, 0.5f));
        setFadeOutPlayButton.setDuration(TIME_HIDE_BUTTON);
        setFadeOutPlayButton.setStartDelay(TIME_HIDE_BUTTON_DELAY);
        setFadeOutPlayButton.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                playButton.setVisibility(View.INVISIBLE);
            }
        });
        setFadeOutPlayButton.start();

    }

    /**
     * Staggered entry. The play button runs from 0 to 200 ms, question1 from 300 to 600, question2
     * from 600 to 900 and question3 from 900 to 1200. Each view becomes VISIBLE only when its own
     * set starts, after its delay.
     */
    public void showQuestions(final View question1, final View question2, final View question3, final View playButton) {

        // The sets for the four views start one after another with no chaining. The start delays
        // alone give the order on screen.
        AnimatorSet set00 = new AnimatorSet();
        // The play button grows from zero size, while the questions start at half size.
        set00.playTogether(
                ObjectAnimator.ofFloat(playButton, "scaleX", 0.0f, 1f),
                ObjectAnimator.ofFloat(playButton, "scaleY", 0.0f, 1f),
                ObjectAnimator.ofFloat(playButton, "alpha", 0.0f, 1.0f));
        set00.setDuration(TIME_SHOW_BUTTON_PLAYER);
        set00.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                playButton.setVisibility(View.VISIBLE);
            }
        });
        set00.start();

        // Starting at scale 0.5 matches where hideButton and hideAllButtons leave the questions,
        // so the size does not jump when they reappear.
        AnimatorSet set01 = new AnimatorSet();
        set01.playTogether(
                ObjectAnimator.ofFloat(question1, "scaleX", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question1, "scaleY", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question1, "alpha", 0.0f, 1.0f));
        set01.setDuration(TIME_SHOW_BUTTON);
        set01.setStartDelay(TIME_SHOW_BUTTON_DELAY_1);
        set01.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                question1.setVisibility(View.VISIBLE);
            }
        });
        // Until its 300 ms delay runs out, question1 keeps whatever visibility it had before,
        // normally INVISIBLE after a hide.
        set01.start();

        AnimatorSet set02 = new AnimatorSet();
        set02.playTogether(
                ObjectAnimator.ofFloat(question2, "scaleX", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question2, "scaleY", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question2, "alpha", 0.0f, 1.0f));
        set02.setDuration(TIME_SHOW_BUTTON);
        set02.setStartDelay(TIME_SHOW_BUTTON_DELAY_2);
        set02.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                question2.setVisibility(View.VISIBLE);
            }
        });
        set02.start();

        AnimatorSet set03 = new AnimatorSet();
        set03.playTogether(
                ObjectAnimator.ofFloat(question3, "scaleX", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question3, "scaleY", 0.5f, 1.0f),
                ObjectAnimator.ofFloat(question3, "alpha", 0.0f, 1.0f));
        set03.setDuration(TIME_SHOW_BUTTON);
        set03.setStartDelay(TIME_SHOW_BUTTON_DELAY_3);
        set03.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                question3.setVisibility(View.VISIBLE);
            }
        });
        set03.start();

    }

    /**
     * Fades the three answers in over 300 ms after a 1500 ms delay, so they become VISIBLE at 1500
     * ms and fully opaque at 1800 ms. Only alpha changes; scale is left as it was.
     */
    public void showAnswer(final View answer1, final View answer2,
                           final View answer3) {

        AnimatorSet setFadeInAnswer = new AnimatorSet();
        setFadeInAnswer.playTogether(
                ObjectAnimator.ofFloat(answer1, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(answer2, "alpha", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(answer3, "alpha", 0.0f, 1.0f));
        setFadeInAnswer.setDuration(TIME_SHOW_BUTTON);
        setFadeInAnswer.setStartDelay(TIME_SHOW_ANSWER);
        setFadeInAnswer.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                answer1.setVisibility(View.VISIBLE);
                answer2.setVisibility(View.VISIBLE);
                answer3.setVisibility(View.VISIBLE);
            }
        });
        setFadeInAnswer.start();

    }

    /**
     * A 300 ms fade-out with no delay. If it runs during showAnswer's 1500 ms wait, the pending
     * fade-in still starts afterwards, because nothing here cancels it.
     */
    public void hideAnswer(final View answer1, final View answer2,
                           final View answer3) {

        AnimatorSet setFadeOutAnswer = new AnimatorSet();
        setFadeOutAnswer.playTogether(
                ObjectAnimator.ofFloat(answer1, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(answer2, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(answer3, "alpha", 1.0f, 0.0f));
        setFadeOutAnswer.setDuration(TIME_HIDE_BUTTON);
        setFadeOutAnswer.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                answer1.setVisibility(View.INVISIBLE);
                answer2.setVisibility(View.INVISIBLE);
                answer3.setVisibility(View.INVISIBLE);
            }
        });
        setFadeOutAnswer.start();
    }

    /**
     * Uses the same timing as showAnswer: visible at 1500 ms and opaque at 1800 ms.
     */
    public void showEnhorabuena(final View enhorabuena) {

        AnimatorSet setFadeInButtons = new AnimatorSet();
        setFadeInButtons.playTogether(
                ObjectAnimator.ofFloat(enhorabuena, "alpha", 0.0f, 1.0f));
        setFadeInButtons.setDuration(TIME_SHOW_BUTTON);
        setFadeInButtons.setStartDelay(TIME_SHOW_ANSWER);
        setFadeInButtons.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                enhorabuena.setVisibility(View.VISIBLE);
            }
        });
        setFadeInButtons.start();

    }

    /**
     * Swaps the text without the change being seen. The view fades from its current alpha to 0 in
     * 300 ms, the text is set only when that fade ends, and then it fades back to 1 in another 300
     * ms, about 600 ms in all. Giving ofFloat a single value animates from the property's present
     * value, so a view already partly faded does not jump back to opaque first.
     */
    public void animationChangeMessageText(Context context, final TextView view, final String message) {

        ObjectAnimator animation1FadeOut = ObjectAnimator.ofFloat(view, "alpha", 0.0f)
                .setDuration(300);

        animation1FadeOut
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {

                        // Cambiamos textview
                        view.setText(message);

                        // Animación para aparecer
                        ObjectAnimator animation2FadeIn = ObjectAnimator.ofFloat(
                                view, "alpha", 1.0f).setDuration(300);
                        // The fade-in is linear, while the fade-out keeps the animator's default
                        // interpolator.
                        animation2FadeIn.setInterpolator(new LinearInterpolator());
                        animation2FadeIn.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
        animation1FadeOut.start();

    }

    /**
     * Same two-step swap as animationChangeMessageText, but for an image resource id, with 200 ms
     * per step, about 400 ms in all.
     */
    public void animationChangeImageViewResource(Context context, final ImageView view, final int id) {

        ObjectAnimator animation1FadeOut = ObjectAnimator.ofFloat(view, "alpha", 0.0f)
                .setDuration(200);

        animation1FadeOut
                .addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {

                        // Cambiamos imagen
                        view.setImageResource(id);

                        // Animación para aparecer
                        ObjectAnimator animation2FadeIn = ObjectAnimator.ofFloat(
                                view, "alpha", 1.0f).setDuration(200);
                        animation2FadeIn.setInterpolator(new LinearInterpolator());
                        animation2FadeIn.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
        animation1FadeOut.start();

    }

}
