/*
 * Groups named int identifiers into nested classes by kind: animations, drawables, view ids,
 * layouts, raw files, strings and styles. Callers refer to them by field name, for example
 * RR.layout.main. Within each group every value shares the same upper bits and each field holds a
 * distinct value. The class has no methods or state beyond these static fields.
 */
package com.bumptech.bumpapi;

/**
 * RR is final and has only static nested classes, so it is never subclassed and holds no instance
 * state.
 */
public final class RR {
    /**
     * The five anim values run consecutively from 0x7f040000 to 0x7f040004, in the same order as
     * the names are declared.
     */
    public static final class anim {
        /**
         * These fields are public static but not final, so they are not compile-time constants:
         * they cannot be used as switch case labels, and any code can reassign them at run time.
         */
        public static int bump_left_hand=0x7f040000;
        public static int bump_right_hand=0x7f040001;
        public static int bump_signal=0x7f040002;
        public static int bump_slide_down=0x7f040003;
        public static int bump_slide_up=0x7f040004;
    }
    /**
     * attr declares no fields, so any reference to an RR.attr member fails to compile.
     */
    public static final class attr {
    }
    /**
     * The drawable values rise by one per field in declaration order, covering 28 entries from
     * 0x7f020000 to 0x7f02001b with no gaps.
     */
    public static final class drawable {
        public static int app_icon=0x7f020000;
        public static int btn_bump_normal=0x7f020001;
        public static int btn_bump_normal_blue=0x7f020002;
        public static int btn_bump_normal_dark=0x7f020003;
        public static int btn_bump_normal_disable=0x7f020004;
        public static int btn_bump_normal_disable_focused=0x7f020005;
        public static int btn_bump_pressed=0x7f020006;
        public static int btn_bump_selected=0x7f020007;
        public static int bump_button_blue=0x7f020008;
        public static int bump_button_dark=0x7f020009;
        public static int bump_close=0x7f02000a;
        public static int bump_close_button=0x7f02000b;
        public static int bump_close_selected=0x7f02000c;
        public static int bump_gradient=0x7f02000d;
        public static int bump_gradient_2=0x7f02000e;
        public static int bump_lefthand=0x7f02000f;
        public static int bump_nonetwork=0x7f020010;
        public static int bump_notify=0x7f020011;
        public static int bump_righthand=0x7f020012;
        public static int bump_signal1=0x7f020013;
        public static int bump_signal2=0x7f020014;
        public static int bump_signal3=0x7f020015;
        public static int bump_signal4=0x7f020016;
        public static int bump_white_low=0x7f020017;
        public static int close=0x7f020018;
        public static int facebook_icon=0x7f020019;
        public static int ic_launcher=0x7f02001a;
        public static int icon=0x7f02001b;
    }
    /**
     * Unlike anim and drawable, id values do not follow declaration order. For example, bump_logo
     * is 0x7f080002 while bump_icon, declared before it, is 0x7f080007. The 34 entries still cover
     * 0x7f080000 through 0x7f080021 with no duplicates.
     */
    public static final class id {
        public static int api_popup=0x7f080000;
        public static int bump_hand_left=0x7f080005;
        public static int bump_hand_right=0x7f080006;
        public static int bump_icon=0x7f080007;
        public static int bump_logo=0x7f080002;
        public static int bump_signal=0x7f080008;
        public static int bump_signal4=0x7f080009;
        public static int chat=0x7f080021;
        public static int close_window=0x7f080003;
        public static int confirm_prompt=0x7f08000f;
        public static int connect_button=0x7f08001d;
        public static int content_layout=0x7f08000c;
        public static int edit_text_cancel=0x7f080015;
        public static int edit_text_okay=0x7f080016;
        public static int input_bar=0x7f08001e;
        public static int message=0x7f080020;
        public static int no_button=0x7f080011;
        public static int notify=0x7f08000e;
        public static int notify_bar=0x7f08000d;
        public static int progress=0x7f08000a;
        public static int prompt_edit_text=0x7f080012;
        public static int response_bar=0x7f080014;
        public static int send=0x7f08001f;
        public static int start_edit_name=0x7f08001a;
        public static int start_prompt=0x7f080017;
        public static int start_user_name=0x7f080019;
        public static int status=0x7f08000b;
        public static int status_bar=0x7f080004;
        public static int text_edit_text=0x7f080013;
        public static int title_bar=0x7f080001;
        public static int user_bar=0x7f080018;
        public static int waiting_progress=0x7f08001c;
        public static int waiting_prompt=0x7f08001b;
        public static int yes_button=0x7f080010;
    }
    /**
     * The layout values run from 0x7f030000 to 0x7f030005, and main, declared last, holds the
     * highest value.
     */
    public static final class layout {
        public static int bump_api_popup=0x7f030000;
        public static int bump_confirm_view=0x7f030001;
        public static int bump_edit_text=0x7f030002;
        public static int bump_start_view=0x7f030003;
        public static int bump_waiting_view=0x7f030004;
        public static int main=0x7f030005;
    }
    public static final class raw {
        public static int bump_blip=0x7f050000;
    }
    /**
     * The string values are out of declaration order, with app_name holding the highest value,
     * 0x7f060020. The 33 entries cover 0x7f060000 through 0x7f060020 with no duplicates.
     */
    public static final class string {
        public static int app_name=0x7f060020;
        public static int bump_again=0x7f060002;
        public static int bump_app_unsupp=0x7f060013;
        public static int bump_bad_location=0x7f060017;
        public static int bump_cannot_connect=0x7f060005;
        public static int bump_check_network=0x7f06000b;
        public static int bump_confirm_connect=0x7f060006;
        public static int bump_connected=0x7f060007;
        public static int bump_connecting=0x7f060008;
        public static int bump_default_action=0x7f06001f;
        public static int bump_edit_name=0x7f060009;
        public static int bump_invalid_key=0x7f060001;
        public static int bump_no=0x7f06001d;
        public static int bump_no_location=0x7f06001e;
        public static int bump_no_location_iphone=0x7f060016;
        public static int bump_no_location_ipod=0x7f060015;
        public static int bump_no_match=0x7f060011;
        public static int bump_no_matches=0x7f060018;
        public static int bump_no_network=0x7f06000a;
        public static int bump_old_version=0x7f06001b;
        public static int bump_only_share=0x7f060012;
        public static int bump_other_canceled=0x7f060000;
        public static int bump_other_error=0x7f060014;
        public static int bump_please_wait=0x7f06000c;
        public static int bump_slow_network=0x7f06001a;
        public static int bump_successful=0x7f060004;
        public static int bump_to_connect=0x7f060003;
        public static int bump_two_times=0x7f060019;
        public static int bump_unsupported=0x7f06000d;
        public static int bump_waiting_for=0x7f06000e;
        public static int bump_warming_up=0x7f06000f;
        public static int bump_yes=0x7f06001c;
        public static int bump_you_canceled=0x7f060010;
    }
    public static final class style {
        public static int BumpDialog=0x7f070000;
    }
}
