package com.talrevan.engagement.common;

public final class R {
  public static final class animator {
    public static final int com_gme_common_fade_in=0x7f060000;
    public static final int com_gme_common_fade_out=0x7f060001;
    public static final int com_gme_common_popup_enter=0x7f060002;
    public static final int com_gme_common_popup_exit=0x7f060003;
    public static final int com_gme_common_slide_from_bottom=0x7f060004;
    public static final int com_gme_common_slide_from_left=0x7f060005;
    public static final int com_gme_common_slide_from_right=0x7f060006;
    public static final int com_gme_common_slide_from_top=0x7f060007;
    public static final int com_gme_common_slide_to_buttom=0x7f060008;
    public static final int com_gme_common_slide_to_left=0x7f060009;
    public static final int com_gme_common_slide_to_right=0x7f06000a;
    public static final int com_gme_common_slide_to_top=0x7f06000b;
  }
  public static final class attr {
    public static final int riv_corner_radius=0x7f010074;
    public static final int riv_border_width=0x7f010075;
    public static final int riv_border_color=0x7f010076;
    public static final int riv_mutate_background=0x7f010077;
    public static final int riv_oval=0x7f010078;
    public static final int riv_tile_mode=0x7f010079;
    public static final int riv_tile_mode_x=0x7f01007a;
    public static final int riv_tile_mode_y=0x7f01007b;
  }
  public static final class color {
    public static final int color_black=0x7f0f0023;
    public static final int color_blue=0x7f0f0024;
    public static final int color_brown=0x7f0f0025;
    public static final int color_cyan=0x7f0f0026;
    public static final int color_dialog_dim_background=0x7f0f0027;
    public static final int color_dialog_transparent=0x7f0f0028;
    public static final int color_green=0x7f0f0029;
    public static final int color_grey=0x7f0f002a;
    public static final int color_magenta=0x7f0f002b;
    public static final int color_orange=0x7f0f002c;
    public static final int color_purple=0x7f0f002d;
    public static final int color_red=0x7f0f002e;
    public static final int color_transparent=0x7f0f002f;
    public static final int color_white=0x7f0f0030;
    public static final int color_yellow=0x7f0f0031;
  }
  public static final class id {
    public static final int button_internal_iam_button=0x7f100004;
    public static final int clamp=0x7f100031;
    public static final int image_view_internal_iam_close_button=0x7f100007;
    public static final int image_view_notification_bg=0x7f10015d;
    public static final int image_view_notification_left=0x7f10015e;
    public static final int linear_layout_internal_iam_buttons=0x7f100008;
    public static final int mirror=0x7f100032;
    public static final int relative_layout_internal_iam_body=0x7f10000c;
    public static final int repeat=0x7f100033;
    public static final int text_view_internal_iam_message=0x7f10000f;
    public static final int text_view_internal_iam_title=0x7f100010;
    public static final int text_view_notification_message=0x7f100160;
    public static final int text_view_notification_title=0x7f10015f;
  }
  public static final class layout {
    public static final int com_gme_common_custom_notification=0x7f04004a;
  }
  public static final class mipmap {
    public static final int com_gme_common_ic_ac_unit_white=0x7f030000;
    public static final int com_gme_common_ic_add_white=0x7f030001;
    public static final int com_gme_common_ic_alarm_white=0x7f030002;
    public static final int com_gme_common_ic_announcement_white=0x7f030003;
    public static final int com_gme_common_ic_assignment_white=0x7f030004;
    public static final int com_gme_common_ic_attach_file_white=0x7f030005;
    public static final int com_gme_common_ic_attach_money_white=0x7f030006;
    public static final int com_gme_common_ic_beach_access_white=0x7f030007;
    public static final int com_gme_common_ic_cake_white=0x7f030008;
    public static final int com_gme_common_ic_card_giftcard_white=0x7f030009;
    public static final int com_gme_common_ic_close=0x7f03000a;
    public static final int com_gme_common_ic_close_white=0x7f03000b;
    public static final int com_gme_common_ic_date_range_white=0x7f03000c;
    public static final int com_gme_common_ic_delete_white=0x7f03000d;
    public static final int com_gme_common_ic_done_white=0x7f03000e;
    public static final int com_gme_common_ic_email_white=0x7f03000f;
    public static final int com_gme_common_ic_favorite_white=0x7f030010;
    public static final int com_gme_common_ic_group_add_white=0x7f030011;
    public static final int com_gme_common_ic_help_white=0x7f030012;
    public static final int com_gme_common_ic_info_outline_white=0x7f030013;
    public static final int com_gme_common_ic_insert_emoticon_white=0x7f030014;
    public static final int com_gme_common_ic_local_bar_white=0x7f030015;
    public static final int com_gme_common_ic_mode_edit_white=0x7f030016;
    public static final int com_gme_common_ic_notifications_active_white=0x7f030017;
    public static final int com_gme_common_ic_notifications_white=0x7f030018;
    public static final int com_gme_common_ic_person_add_white=0x7f030019;
    public static final int com_gme_common_ic_query_builder_white=0x7f03001a;
    public static final int com_gme_common_ic_redo_white=0x7f03001b;
    public static final int com_gme_common_ic_reply_all_white=0x7f03001c;
    public static final int com_gme_common_ic_reply_white=0x7f03001d;
    public static final int com_gme_common_ic_room_white=0x7f03001e;
    public static final int com_gme_common_ic_sentiment_dissatisfied_white=0x7f03001f;
    public static final int com_gme_common_ic_sentiment_neutral_white=0x7f030020;
    public static final int com_gme_common_ic_sentiment_satisfied_white=0x7f030021;
    public static final int com_gme_common_ic_sentiment_very_dissatisfied_white=0x7f030022;
    public static final int com_gme_common_ic_sentiment_very_satisfied_white=0x7f030023;
    public static final int com_gme_common_ic_share_white=0x7f030024;
    public static final int com_gme_common_ic_shop_white=0x7f030025;
    public static final int com_gme_common_ic_shopping_basket_white=0x7f030026;
    public static final int com_gme_common_ic_shopping_cart_white=0x7f030027;
    public static final int com_gme_common_ic_thumb_up_white=0x7f030028;
  }
  public static final class raw {
    public static final int com_gme_common_cartoon012=0x7f080000;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f0c0081;
    public static final int AppTheme=0x7f0c0084;
    public static final int GMEDA_FadeIn_FadeOut=0x7f0c00b5;
    public static final int GMEDA_FadeIn_None=0x7f0c00b6;
    public static final int GMEDA_FadeIn_SlideToButtom=0x7f0c00b7;
    public static final int GMEDA_FadeIn_SlideToLeft=0x7f0c00b8;
    public static final int GMEDA_FadeIn_SlideToRight=0x7f0c00b9;
    public static final int GMEDA_FadeIn_SlideToTop=0x7f0c00ba;
    public static final int GMEDA_None_FadeOut=0x7f0c00bb;
    public static final int GMEDA_None_None=0x7f0c00bc;
    public static final int GMEDA_None_SlideToButtom=0x7f0c00bd;
    public static final int GMEDA_None_SlideToLeft=0x7f0c00be;
    public static final int GMEDA_None_SlideToRight=0x7f0c00bf;
    public static final int GMEDA_None_SlideToTop=0x7f0c00c0;
    public static final int GMEDA_PopUp=0x7f0c00c1;
    public static final int GMEDA_SlideFromBottom_SlideToButtom=0x7f0c00c2;
    public static final int GMEDA_SlideFromBottom_SlideToTop=0x7f0c00c3;
    public static final int GMEDA_SlideFromButtom_FadeOut=0x7f0c00c4;
    public static final int GMEDA_SlideFromButtom_None=0x7f0c00c5;
    public static final int GMEDA_SlideFromButtom_SlideToLeft=0x7f0c00c6;
    public static final int GMEDA_SlideFromButtom_SlideToRight=0x7f0c00c7;
    public static final int GMEDA_SlideFromLeft_FadeOut=0x7f0c00c8;
    public static final int GMEDA_SlideFromLeft_None=0x7f0c00c9;
    public static final int GMEDA_SlideFromLeft_SlideToButtom=0x7f0c00ca;
    public static final int GMEDA_SlideFromLeft_SlideToLeft=0x7f0c00cb;
    public static final int GMEDA_SlideFromLeft_SlideToRight=0x7f0c00cc;
    public static final int GMEDA_SlideFromLeft_SlideToTop=0x7f0c00cd;
    public static final int GMEDA_SlideFromRight_FadeOut=0x7f0c00ce;
    public static final int GMEDA_SlideFromRight_None=0x7f0c00cf;
    public static final int GMEDA_SlideFromRight_SlideToButtom=0x7f0c00d0;
    public static final int GMEDA_SlideFromRight_SlideToLeft=0x7f0c00d1;
    public static final int GMEDA_SlideFromRight_SlideToRight=0x7f0c00d2;
    public static final int GMEDA_SlideFromRight_SlideToTop=0x7f0c00d3;
    public static final int GMEDA_SlideFromTop_FadeOut=0x7f0c00d4;
    public static final int GMEDA_SlideFromTop_None=0x7f0c00d5;
    public static final int GMEDA_SlideFromTop_SlideToButtom=0x7f0c00d6;
    public static final int GMEDA_SlideFromTop_SlideToLeft=0x7f0c00d7;
    public static final int GMEDA_SlideFromTop_SlideToRight=0x7f0c00d8;
    public static final int GMEDA_SlideFromTop_SlideToTop=0x7f0c00d9;
    /**  Theme of dialog.
     */
    public static final int GMEDialogTheme=0x7f0c00da;
  }
  public static final class styleable {
    public static final int[] RoundedImageView={ 0x101011d, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b };
    public static final int RoundedImageView_android_scaleType=0;
    public static final int RoundedImageView_riv_border_color=3;
    public static final int RoundedImageView_riv_border_width=2;
    public static final int RoundedImageView_riv_corner_radius=1;
    public static final int RoundedImageView_riv_mutate_background=4;
    public static final int RoundedImageView_riv_oval=5;
    public static final int RoundedImageView_riv_tile_mode=6;
    public static final int RoundedImageView_riv_tile_mode_x=7;
    public static final int RoundedImageView_riv_tile_mode_y=8;
  }
}
