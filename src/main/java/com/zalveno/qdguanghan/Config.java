/*
 * Single shared configuration whose values come from system properties, which are read again on
 * every call.
 */
package com.zalveno.qdguanghan;

import com.zalveno.appbase.IAppBaseConfig;
import com.zalveno.qdguanghan.data.ChannelEnum;

public class Config implements IAppBaseConfig {
    private static final Config INSTANCE = new Config();

    public static Config getInstance() { return INSTANCE; }

    @Override
    public String getServerUrl() { return System.getProperty("shop.server", "http://localhost:8080/action.do"); }
    /**
     * valueOf throws IllegalArgumentException when shop.channel names no ChannelEnum constant.
     */
    public ChannelEnum getChannel() { return ChannelEnum.valueOf(System.getProperty("shop.channel", ChannelEnum.CHANNEL_DEFAULT.name())); }
}
