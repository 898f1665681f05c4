/*
 * Gson model of the tag_config response; its defaults equal getFaqConfig's defaults, so missing
 * fields give bot support shown always.
 */
package com.gs.android.aihelplib

import com.google.gson.annotations.SerializedName

data class AIhelpConfigEntity(
    @SerializedName("conversation_intent") var conversationIntent: Int = 1,
    @SerializedName("show_conversation_moment") var showConversationMoment: Int = 2,
    @SerializedName("always_show_human_support_button_in_bot_page") var alwaysShowHumanSupportButtonInBotPage: Boolean = false,
    @SerializedName("tag") var tag: String? = null,
)
