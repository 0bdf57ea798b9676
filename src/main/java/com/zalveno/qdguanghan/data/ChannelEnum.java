/*
 * Channel names that Config parses from the shop.channel system property.
 */
package com.zalveno.qdguanghan.data;

public enum ChannelEnum {
    CHANNEL_DEFAULT,
    CHANNEL_JSYD
}
