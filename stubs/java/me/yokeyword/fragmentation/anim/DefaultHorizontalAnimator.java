/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (Fragmentation 0.10.x, not on Maven
 * Central): the horizontal slide setting a host activity picks. The stand-in plays no animations (see
 * FragmentAnimator), so it carries no animation ids.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super();
    }
}
