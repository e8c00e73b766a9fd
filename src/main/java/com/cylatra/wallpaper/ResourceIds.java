/*
 * Holds integer constants used as Android resource identifiers; ChoiceWallpaperView passes
 * parallax_layers and parallax_background_offset to Resources.getInteger. Each value has to match
 * the identifier of the same name in the app's resource table: a value matching no entry makes the
 * lookup throw Resources.NotFoundException, and one matching another entry quietly returns that
 * entry's number.
 */
package com.cylatra.wallpaper;

public final class ResourceIds {
    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
    public static final int backgrounds_number = 0x7f0a0003;
    public static final int bottom_sheet_slide_duration = 0x7f0a0004;
    public static final int cancel_button_image_alpha = 0x7f0a0005;
    public static final int clocks_number = 0x7f0a0006;
    public static final int config_tooltipAnimTime = 0x7f0a0007;
    public static final int decoration_frames = 0x7f0a0008;
    public static final int decoration_scale = 0x7f0a0009;
    public static final int decoration_speed = 0x7f0a000a;
    public static final int decoration_states = 0x7f0a000b;
    public static final int default_option_background_parallax = 0x7f0a000c;
    public static final int default_option_clock_style = 0x7f0a000d;
    public static final int design_snackbar_text_max_lines = 0x7f0a000e;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0a000f;
    public static final int element_speed = 0x7f0a0012;
    public static final int frames = 0x7f0a0013;
    public static final int frames_number = 0x7f0a0014;
    public static final int google_play_services_version = 0x7f0a0015;
    public static final int hide_password_duration = 0x7f0a0016;
    /**
     * A blank final assigned in the static block, so unlike the other fields it is not a
     * compile-time constant; it is not inlined into classes that read it and cannot serve as a
     * switch case label.
     */
    public static final int loader_dialog_time;
    public static final int magic_frames = 0x7f0a0018;
    public static final int magic_states = 0x7f0a0019;
    public static final int movement = 0x7f0a001a;
    public static final int mtrl_badge_max_character_count = 0x7f0a001b;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0a001c;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0a001d;
    public static final int mtrl_calendar_header_orientation = 0x7f0a001e;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0a001f;
    public static final int mtrl_calendar_year_selector_span = 0x7f0a0020;
    public static final int mtrl_card_anim_delay_ms = 0x7f0a0021;
    public static final int mtrl_card_anim_duration_ms = 0x7f0a0022;
    public static final int mtrl_chip_anim_duration = 0x7f0a0023;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0024;
    public static final int number_of_actors = 0x7f0a0025;
    public static final int palette_background = 0x7f0a0026;
    /**
     * Read by loadBackground and passed to the background layer as its offset.
     */
    public static final int parallax_background_offset = 0x7f0a0027;
    /**
     * Read as the layer count handed to the parallax layer's setLayerSet.
     */
    public static final int parallax_layers = 0x7f0a0028;
    public static final int scale = 0x7f0a0029;
    public static final int show_password_duration = 0x7f0a002a;
    public static final int states = 0x7f0a002b;
    public static final int status_bar_notification_info_maxnum = 0x7f0a002c;
    public static final int yourname_number = 0x7f0a002d;

    static {
        // Runs once when the class initializes, before any read of the field; a static final must
        // be assigned exactly once here or the class does not compile.
        loader_dialog_time = 0x7f0a0017;
    }
}
