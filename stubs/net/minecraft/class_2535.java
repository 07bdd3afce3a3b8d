// Stand-in for Minecraft's ClientConnection (class_2535), a Netty handler on the channel. Sending
// runs the mixins' head handlers, then writes the packet out (what the server gets); a packet read
// from the channel runs them in method_10770 and is then handed on down the pipeline.
package net.minecraft;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import net.fabricmc.loader.api.FabricLoader;

public class class_2535 extends SimpleChannelInboundHandler<class_2596<?>> {
    private Channel channel;

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        channel = context.channel();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, class_2596<?> packet) {
        method_10770(context, packet);
    }

    protected void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
        FabricLoader.getInstance().runHeadInjections(this, "method_10770", context, packet);
        context.fireChannelRead(packet);
    }

    public void method_10743(class_2596<?> packet) {
        FabricLoader.getInstance().runHeadInjections(this, "method_10743", packet);
        channel.writeAndFlush(packet);
    }

    public boolean method_10758() {
        return channel != null && channel.isOpen();
    }
}
