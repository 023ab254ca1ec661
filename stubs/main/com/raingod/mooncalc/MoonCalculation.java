package com.raingod.mooncalc;

// SKELETON: stand-in to be written (issue Basics)
public class MoonCalculation {
    public int moonPhase(int year, int month, int day) { return 0; }
}
