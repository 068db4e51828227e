package com.example.sydw.utils;

/**
 * Flags that one screen leaves for another.
 */
public class Consts {
	/** Tab that Coursea_Classes_Main_Activity opens on its next resume. */
	public static int to_which_activity = 0;
	/** Tab that BookStore_Main_Activity opens on its next resume. */
	public static int to_which_activity_bookstore = 0;
	/** The course orders list reloads on its next resume. */
	public static boolean invalidate_myorder = false;
	public static boolean invalidate_myorder_bookstore = false;
	public static boolean isClassStoreOrderPaid = false;
}
