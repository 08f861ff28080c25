package androidx.coordinatorlayout;

/**
 * Layout resource IDs; each value equals its namesake in androidx.slidingpanelayout.R$layout, so
 * both name one layout.
 */
public final class R$layout {

	private R$layout() {
	}

	public static final int notification_action = 2131492961;
	public static final int notification_action_tombstone = 2131492962;
	public static final int notification_template_custom_big = 2131492969;
	public static final int notification_template_icon_group = 2131492970;
	public static final int notification_template_part_chronometer = 2131492974;
	public static final int notification_template_part_time = 2131492975;
}
