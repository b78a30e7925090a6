/*
 * Stand-in for me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation 0.10.x by YoKeyword, which Maven
 * Central doesn't serve): holds the four animation resource ids a page asks for. Only the members the app calls.
 * This stand-in runs on framework fragments, whose transactions take animator resources, not the view animations
 * these ids name, so the ids are kept but not played.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public FragmentAnimator setEnter(int enter) {
        this.enter = enter;
        return this;
    }

    public FragmentAnimator setExit(int exit) {
        this.exit = exit;
        return this;
    }

    public FragmentAnimator copy() {
        return new FragmentAnimator(enter, exit, popEnter, popExit);
    }
}
