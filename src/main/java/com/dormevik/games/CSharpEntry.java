/*
 * Keeps one Android Context in a static field that other Java code reads.
 */
package com.dormevik.games;

import android.content.Context;

/** Set by the game's C# code to the game's activity when the game starts. */
public class CSharpEntry {
    public static Context content;
}
