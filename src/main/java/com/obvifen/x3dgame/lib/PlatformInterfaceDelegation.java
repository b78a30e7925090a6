package com.obvifen.x3dgame.lib;

/**
 * Settings the game's scripts give the platform layer.
 */
public class PlatformInterfaceDelegation {

    /** Set by the scripts when they handle the exit confirmation themselves. */
    public static boolean exit_flag = false;
}
