/*
 * Stores each cost centre's discount level as an integer in the shared configuration and turns it
 * into a RateLevel for the pricing code. Unset centres read back as level 0.
 */
package cz.solrero.postmistr;

import cz.solrero.calc.RateLevel;
import cz.solrero.tools.configuration.SharedConfigurationManager;

public class NastaveniUrovneSlevyAPI {
	
	public static Integer UROVEN_SLEVY_ZAKLADNI = 0;
	public static Integer UROVEN_SLEVY_PRVNI = 1;
	public static Integer UROVEN_SLEVY_PRVNI_DO_DEVITI_BALIKU = 2;
	public static Integer UROVEN_SLEVY_PRVNI_OD_DEVITI_BALIKU = 3;
	public static Integer UROVEN_SLEVY_DRUHA = 4;
	
	public static String KEY_UROVEN_SLEVY_CONFIG = "urovenSlevy";
	
	/**
	 * Configuration key path with a single element, used for both reading and writing.
	 */
	public static String[] rateLevelKey = { NastaveniUrovneSlevyAPI.KEY_UROVEN_SLEVY_CONFIG };
	
	public static boolean isRateLevelOneSet(Integer strediskoId) {
		Integer urovenSlevy = getRateLevelForStredisko(strediskoId);
		if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_PRVNI) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void setRateLevelForStredisko(Integer strediskoId, Integer rateLevel) {
		SharedConfigurationManager.getConfig().setInteger(strediskoId, rateLevelKey, rateLevel);
	}
	
	/**
	 * Returns UROVEN_SLEVY_ZAKLADNI (0) when the centre has no stored value.
	 */
	public static Integer getRateLevelForStredisko(Integer strediskoId) {
		return SharedConfigurationManager.getConfig().getInteger(strediskoId, rateLevelKey, NastaveniUrovneSlevyAPI.UROVEN_SLEVY_ZAKLADNI);
	}
	
	/**
	 * Levels 1 and 2 both map to RATE_LEVEL_1_DISCOUNT_0, and only level 3 gives DISCOUNT_1. Any
	 * other stored value, for example 5, returns null.
	 */
	public static RateLevel getRateLevel(Integer strediskoId) {
		Integer urovenSlevy = getRateLevelForStredisko(strediskoId);
		if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_ZAKLADNI) {
			return RateLevel.RATE_LEVEL_0_DISCOUNT_0;
		} else if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_PRVNI) {
			return RateLevel.RATE_LEVEL_1_DISCOUNT_0;
		} else if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_PRVNI_DO_DEVITI_BALIKU) {
			return RateLevel.RATE_LEVEL_1_DISCOUNT_0;
		} else if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_PRVNI_OD_DEVITI_BALIKU) {
			return RateLevel.RATE_LEVEL_1_DISCOUNT_1;
		} else if (urovenSlevy == NastaveniUrovneSlevyAPI.UROVEN_SLEVY_DRUHA) {
			return RateLevel.RATE_LEVEL_2_DISCOUNT_0;
		} else {
			return null;
		}
	}



}
