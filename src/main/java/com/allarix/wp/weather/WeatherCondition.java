/*
 * Lists weather states, each with cloud cover and rain amount as fractions from 0 to 1, a display
 * name and snow and thunder flags. Rain and Snow also link to a lighter and a heavier variant.
 * init stores these values and derives drearyPerc and snowyPerc from them.
 */
package com.allarix.wp.weather;

public enum WeatherCondition {
	
    Clear(0, 0, "Clear", false, false),
    MostlyClear(0, 0, "Mostly Clear", false, false),
    Sunny(0, 0, "Sunny", false, false),
    MostlySunny(0, 0, "Mostly Sunny", false, false),
    ScatteredClouds(0.25, 0, "Scattered Clouds", false, false),
    PartlySunny(0.25, 0, "Partly Sunny", false, false),
    PartlyCloudy(0.5, 0, "Partly Cloudy", false, false),
    HazySunshine(0.5, 0, "Hazy Sunshine", false, false),
    IntermittentClouds(0.5, 0, "Intermittent Clouds", false, false),
    MostlyCloudy(0.75, 0, "Mostly Cloudy", false, false),
    Cloudy(0.75, 0, "Cloudy", false, false),
    Overcast(1, 0, "Overcast", false, false),
    DrearyOvercast(1, 0, "Dreary (Overcast)", false, false),
    RainLight(1, 0.25, "Light Rain", false, false),
    RainHeavy(1, 1, "Heavy Rain", false, false),
    /**
     * Must come after RainLight and RainHeavy, since an enum constant's arguments can't refer to
     * constants declared later; Snow likewise follows its variants.
     */
    Rain(1, 0.5, "Rain", false, false, RainLight, RainHeavy),
    SnowLight(1, 0.25, "Light Snow", true, false),
    SnowHeavy(1, 1, "Heavy Snow", true, false),
    Snow(1, 0.5, "Snow", true, false, SnowLight, SnowHeavy),
    Thunderstorm(1, 1, "Thunderstorm", false, true),
    ThunderSnow(1, 1, "Snow Storm", true, true);	

	public boolean snow;
	public boolean thunderstorm;
	
    public double cloudPerc;
    public double rainPerc;
    private String displayName;
    
    WeatherCondition(double _cloudPerc, double _rainPerc, String _displayName, boolean _snow, boolean _thunderstorm) {
    	init(_cloudPerc, _rainPerc, _displayName, _snow, _thunderstorm, null, null);
    }

    WeatherCondition(double _cloudPerc, double _rainPerc, String _displayName, boolean _snow, boolean _thunderstorm, WeatherCondition _light, WeatherCondition _heavy) {
    	init(_cloudPerc, _rainPerc, _displayName, _snow, _thunderstorm, _light, _heavy);
    }

    private void init(double _cloudPerc, double _rainPerc, String _displayName, boolean _snow, boolean _thunderstorm, WeatherCondition _light, WeatherCondition _heavy) {
        cloudPerc = _cloudPerc;
        rainPerc = _rainPerc;
        displayName = _displayName;
        
        snow = _snow;
        thunderstorm = _thunderstorm;
        
        light = _light;
        heavy = _heavy;
        
        // Snow counts a quarter as dreary: Snow with rain 0.5 gives drearyPerc 0.125 and snowyPerc
        // 1, while Rain with 0.5 gives 0.5 and 0.
        drearyPerc = !snow ? rainPerc : 0.25 * rainPerc;
        snowyPerc = snow ? 1 : 0;
    }

    public double drearyPerc;
    public double snowyPerc;

    /**
     * Null for every constant except Rain and Snow.
     */
    public WeatherCondition light;
    public WeatherCondition heavy;
    
    public String getDisplayName() {
        return displayName;
    }
}
