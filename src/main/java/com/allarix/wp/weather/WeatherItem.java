/*
 * Holds one weather fetch result: a condition, an error status and an expiry time in milliseconds.
 */
package com.allarix.wp.weather;

public class WeatherItem {

    public WeatherCondition condition;
    public WeatherService.WeatherError error;
    public long expires;

    WeatherItem(WeatherCondition condition, WeatherService.WeatherError error, long expires) {
        this.condition = condition;
        this.error = error;
        this.expires = expires;
    }

    /**
     * For failures: uses PartlyCloudy as the condition and sets the expiry to 0.
     */
    WeatherItem(WeatherService.WeatherError error) {
        this.condition = WeatherCondition.PartlyCloudy;
        this.error = error;
        this.expires = 0;
    }

    @Override
    public String toString() {
        return new StringBuilder(condition.name())
            .append(" ")
            .append(error)
            .append(" ")
            .append(expires)
            .toString();
    }
}
