/*
 * Gives every fragment that extends it a transition animation chosen from the transaction's
 * transit value: the platform fade pair for fades, and the app's open or close pairs otherwise,
 * with the enter flag picking the enter or the exit animation.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivavex.games.namefamily.R;

public class BaseFragment  extends Fragment {

        @Override
        public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

            int animAttr;
            switch (transit) {
                case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                    animAttr = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
                    break;
                case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                    animAttr = enter ? R.anim.activity_open_enter : R.anim.activity_open_exit;
                break;
                case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                    animAttr = enter ? R.anim.activity_close_enter : R.anim.activity_close_exit;
                    break;
                // Any other transit, including none, falls back to the open pair, so transactions
                // without a transit still animate; nextAnim is never consulted.
                default:
                    animAttr = enter ? R.anim.activity_open_enter : R.anim.activity_open_exit;

            }

            return AnimationUtils.loadAnimation( getActivity(), animAttr);
        }
    }
