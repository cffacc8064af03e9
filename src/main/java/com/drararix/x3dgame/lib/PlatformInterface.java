package com.drararix.x3dgame.lib;

/**
 * A platform function that the game's scripts call by key through CallPlatformFunc.
 */
public interface PlatformInterface {

	String PlatformFunc(String data, int luaCallback);
}
