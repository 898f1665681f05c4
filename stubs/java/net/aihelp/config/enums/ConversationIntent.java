// Stand-in for the AIHelp SDK's enum of the support a conversation starts with.
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT, HUMAN_SUPPORT
}
