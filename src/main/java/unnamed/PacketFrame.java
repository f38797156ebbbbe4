/*
 * Assembles a byte frame from a version, sequence number, data block, flag and tail block, then
 * wraps the bytes in a ByteFrame subclass. build converts each field with FrameBytes, calls
 * prepare on the block and the tail before reading their type, length, data, size and body, and
 * joins the pieces in a fixed order. createDefault feeds build fixed values and turns any
 * Exception into null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class PacketFrame extends ByteFrame {

    /**
     * When set, the length assertions in build are skipped.
     */
    private static final boolean skipLengthChecks = true;

    public PacketFrame(byte[] data)
    {
        super(data);
    }

    /**
     * Fields are written in this order: a leading byte 1, two version characters, the 8-byte
     * sequence number, padding, block type, block length, block data, the flag, padding, tail
     * size, tail body and the checksum.
     */
    public static PacketFrame build(
            String version, long seqNumber, DataBlock block,
            short flag, TailBlock tail) throws UnsupportedEncodingException
    {
        byte v1 = 1;
        byte v[] = FrameBytes.ofByte(v1);
        if(skipLengthChecks || v.length == 1)
        {
            // Only the first two characters of version are used; a string shorter than two throws
            // StringIndexOutOfBoundsException from charAt.
            byte v_protocol[] = FrameBytes.ofChars(version.charAt(0), version.charAt(1));
            if(skipLengthChecks || v_protocol.length == 2)
            {
                byte v_sn[] = FrameBytes.ofLong(seqNumber);
                if(skipLengthChecks || v_sn.length == 8)
                {
                    byte v_OFF[] = FrameBytes.paddingBytes();
                    if(skipLengthChecks || v_OFF.length == 2)
                    {
                        // prepare is called before block.type, block.length and block.data are
                        // read; moving it later would read those fields before it runs.
                        block.prepare();
                        byte v_blockType[] = FrameBytes.ofByte(block.type);
                        if(skipLengthChecks || v_blockType.length == 1)
                        {
                            byte v_blockNumber[] = FrameBytes.ofByte(block.length);
                            if(skipLengthChecks || v_blockNumber.length == 1)
                            {
                                // The data is cloned, so the frame is built from a copy of the
                                // array as it stands at this point.
                                byte v_blockData[] = block.data.clone();
                                // The length byte is masked with 0xff to read it as unsigned, so a
                                // stored byte of -56 is compared as 200.
                                if(skipLengthChecks || v_blockData.length == (block.length & 0xff))
                                {
                                    byte v_packetFlag[] = FrameBytes.ofShort(flag);
                                    if(skipLengthChecks || v_packetFlag.length == 2)
                                    {
                                        byte v_ON[] = FrameBytes.paddingBytes();
                                        if(skipLengthChecks || v_ON.length == 2)
                                        {
                                            // As with the block, tail.prepare runs before
                                            // tail.size and tail.body are read.
                                            tail.prepare();
                                            byte v_size[] = FrameBytes.ofByte(tail.size);
                                            if(skipLengthChecks || v_size.length == 1)
                                            {
                                                byte v_Body[] = tail.body.clone();
                                                if(skipLengthChecks || v_Body.length == (tail.size & 0xff))
                                                {
                                                    byte v_crc[] = FrameBytes.checksumBytes();
                                                    if(skipLengthChecks || v_crc.length == 4)
                                                    {
                                                        // Per the widths the checks expect, the fixed parts
                                                        // total 24 bytes, so a 10-byte block and a 5-byte
                                                        // body give a 39-byte packet.
                                                        byte v_packet[] = FrameBytes.concat(v, v_protocol, v_sn, v_OFF, v_blockType, v_blockNumber, v_blockData, v_packetFlag, v_ON, v_size, v_Body, v_crc);
                                                        return new PacketFrame(v_packet);
                                                    } else
                                                    {
                                                        throw new AssertionError();
                                                    }
                                                } else
                                                {
                                                    throw new AssertionError();
                                                }
                                            } else
                                            {
                                                throw new AssertionError();
                                            }
                                        } else
                                        {
                                            throw new AssertionError();
                                        }
                                    } else
                                    {
                                        throw new AssertionError();
                                    }
                                } else
                                {
                                    throw new AssertionError();
                                }
                            } else
                            {
                                throw new AssertionError();
                            }
                        } else
                        {
                            throw new AssertionError();
                        }
                    } else
                    {
                        throw new AssertionError();
                    }
                } else
                {
                    throw new AssertionError();
                }
            } else
            {
                throw new AssertionError();
            }
        } else
        {
            throw new AssertionError();
        }
    }

    /**
     * Returns null rather than throwing when build fails with any Exception, so callers must check
     * for null; an Error such as AssertionError is not caught.
     */
    public static PacketFrame createDefault()
    {
        try
        {
            TextBlock block = new TextBlock("");
            DefaultTailBlock tail = new DefaultTailBlock();
            return build("EX", 0, block, (short)0, tail);
        } catch(Exception ex)
        {
            return null;
        }
    }

}
