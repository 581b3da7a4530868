/*
 * Builds and sends one group chat message packet (command 2069, no ack) from a
 * TogetherMessageProtocal over the given MINA session, then bumps the sent-group-message counter.
 * run() packs the body into a temporary buffer, copies it into a byte array for the packet and
 * writes the packet.
 */
package cn.mivovik.im.client.work;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.bean.TogetherMessageProtocal;
import cn.mivovik.im.client.packets.BaseOutPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * 聊多人消息
 */
public class TogetherMessage extends AbstractWork
{
    private TogetherMessageProtocal protocal;
    
    public TogetherMessage(final IoSession session, final TogetherMessageProtocal protocal)
    {
        super(session, null);
        this.protocal = protocal;
    }
    
    @Override
    public void run()
    {
        // With a null protocal nothing is written and the counter is not changed.
        if (protocal != null)
        {
            BaseOutPacket packet = new BaseOutPacket();
            packet.setCommand(2069);
            packet.setAck(false);
            
            IoBuffer bodyDataBuffer = getTempBuffer();
            
            // The group UUID takes 16 bytes: most significant half first, then least.
            bodyDataBuffer.putLong(this.protocal.getTogetherID().getMostSignificantBits());
            bodyDataBuffer.putLong(this.protocal.getTogetherID().getLeastSignificantBits());
            
            bodyDataBuffer.put((byte)this.protocal.getFontstyle());
            bodyDataBuffer.putInt(this.protocal.getFontcolor());
            bodyDataBuffer.put((byte)this.protocal.getFontsize());
            
            String fontFamily = this.protocal.getFontfamily();
            fontFamily = fontFamily == null ? "" : fontFamily;
            byte[] fontFamilyBuffer = nativeBytes(session, fontFamily);
            // Only the low 8 bits of the encoded length are written, so the reader relies on this
            // one byte to find where the message text begins.
            bodyDataBuffer.put((byte)fontFamilyBuffer.length);
            bodyDataBuffer.put(fontFamilyBuffer);
            
            String message = this.protocal.getBody();
            message = message == null ? "" : message;
            byte[] messageBuffer = nativeBytes(session, message);
            // The message bytes have no length prefix; they run to the end of the body. Example: a
            // 5-byte font family gives 16+1+4+1+1+5 = 28 bytes before the text.
            bodyDataBuffer.put(messageBuffer);
            
            // flip sets the limit to the bytes written, so body holds exactly the encoded fields
            // before the buffer is freed.
            bodyDataBuffer.flip();
            byte[] body = new byte[bodyDataBuffer.limit()];
            bodyDataBuffer.get(body);
            bodyDataBuffer.free();
            
            packet.setBodyData(body);
            session.write(packet);
            
            
            CountShow.addSendGroupMsgNum(1);
        }
    }
    
}
