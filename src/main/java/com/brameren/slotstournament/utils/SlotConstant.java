/*
 * Holds the app-wide constants: the game ID matched against GCM messages, the app name used as a
 * fallback notification title, and the package checked for the foreground task.
 */
package com.brameren.slotstournament.utils;

public class SlotConstant {
	
 	public static final String GAME_ID = "21412";
 	public static final String APP_NAME = "Slots Tournament";
	public static final String APP_PACKAGE = "com.brameren.slotstournament";
	
	/* 
	 * GCM NOTIFICATION
	 */
	public final static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * ClaimAlarmReceiver picks one of these three at random for each reminder.
	 */
	public final static String GCM_MESSAGE_1 = "Free coins are ready, collect now!";
	public final static String GCM_MESSAGE_2 = "Time to collect your free coins!";
	public final static String GCM_MESSAGE_3 = "Bonus coins are ready, login to claim!";
	
	/*
	 * Google Analytics
	 */
	public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
	
}
