/*
 * Stand-in for the push SDK's JPushInterface: no push service is reached. It only keeps, in static
 * state, whether push is stopped and the alias and tags last set through it (by
 * receiver.TagAliasOperatorHelper); the sequence numbers are accepted and not reported back.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static boolean stopped = false;
	private static String alias = null;
	private static Set<String> tags = new LinkedHashSet<String>();

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** The alias last set, null when none is set. */
	public static String getAlias() {
		return alias;
	}

	/** The tags last set. */
	public static Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}

	public static void setAlias(Context context, int sequence, String newAlias) {
		alias = newAlias;
	}

	public static void deleteAlias(Context context, int sequence) {
		alias = null;
	}

	public static void setTags(Context context, int sequence, Set<String> newTags) {
		tags = new LinkedHashSet<String>();
		if (newTags != null) {
			tags.addAll(newTags);
		}
	}

	public static void cleanTags(Context context, int sequence) {
		tags = new LinkedHashSet<String>();
	}
}
