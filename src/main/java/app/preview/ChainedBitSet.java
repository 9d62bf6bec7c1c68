/*
 * Acts, for kind 1, as an unbounded bit list built from 64-bit links, where any index of 64 or
 * more goes to the next link with 64 subtracted. Inserts and removes carry a bit across each link
 * boundary, so later positions shift as in a list. Other kinds reuse bits and overflow for
 * unrelated state: a showcase id with a Context, or a value added to the size of a wrapped source.
 */
package app.preview;

import android.content.Context;

public final class ChainedBitSet implements metrics.SizeProvider {
    // Kind 1 is a chained 64-bit set, kind 2 tracks a showcase id, kinds 4 and 5 add an offset to a wrapped source
    public final int kind;
    public Object overflow;
    public long bits;

    public ChainedBitSet(int kind) {
        this.kind = kind;
        // Kind 3 starts with overflow set to REASON_UNKNOWN; every other int kind leaves overflow
        // null and bits zero.
        if (kind != 3) {
            bits = 0L;
            return;
        }
        bits = 0L;
        overflow = reasons.FailureReason.REASON_UNKNOWN;
    }

    public ChainedBitSet(Context context) {
        kind = 2;
        // The value -1 means no showcase id is set, so hasShownShowcase returns false without
        // reading preferences.
        bits = -1L;
        overflow = context;
    }

    public ChainedBitSet(services.ServiceClient client) {
        kind = 4;
        checks.Checks.checkNotNull(client);
        overflow = client;
    }

    public ChainedBitSet(com.google.android.gms.common.internal.e0_2 client) {
        kind = 5;
        overflow = client;
        bits = 0L;
    }

    /**
     * The bit methods need overflow to be null or another ChainedBitSet; any other object there
     * makes this cast throw ClassCastException.
     */
    public void ensureOverflow() {
        if ((ChainedBitSet) overflow == null)
            overflow = new ChainedBitSet(1);
    }

    public void setBit(int index) {
        if (index >= 64) {
            ensureOverflow();
            ((ChainedBitSet) overflow).setBit(index - 64);
        } else {
            bits |= (long) (1L << index);
        }
    }

    public void clearBit(int index) {
        if (index >= 64) {
            if ((ChainedBitSet) overflow != null)
                ((ChainedBitSet) overflow).clearBit(index - 64);
        } else {
            bits &= ~((long) (1L << index));
        }
    }

    public void clearAll() {
        bits = 0;
        if ((ChainedBitSet) overflow != null)
            ((ChainedBitSet) overflow).clearAll();
    }

    public void insertBit(int index, boolean value) {
        if (index >= 64) {
            ensureOverflow();
            ((ChainedBitSet) overflow).insertBit(index - 64, value);
            return;
        }

        // The shift below pushes out bit 63, so that bit is saved here and later inserted at
        // position 0 of the next link.
        boolean topBit = (bits & (((long) 0x1) << 63)) != 0;
        long mask = (1L << index) - 1;
        long keepLower = bits & mask;
        // Example: bits 0b1011 with index 1 keeps 0b1 below and moves 0b1010 up to 0b10100, giving
        // 0b10101 before the new value is written at bit 1.
        long shiftedUpper = (bits & ~mask) << 1;
        bits = shiftedUpper | keepLower;
        if (value) setBit(index);
        else clearBit(index);

        // A new link is created only when a set bit overflows, but an existing link always gets
        // the carry, even a zero, so its positions stay shifted too.
        if (topBit || (ChainedBitSet) overflow != null) {
            ensureOverflow();
            ((ChainedBitSet) overflow).insertBit(0, topBit);
        }
    }

    public boolean removeBit(int index) {
        if (index >= 64) {
            ensureOverflow();
            return ((ChainedBitSet) overflow).removeBit(index - 64);
        }

        long mask = 1L << index;
        boolean previous = (bits & mask) != 0;

        bits &= ~mask;
        long mask2 = mask - 1;

        // Bit index is already cleared, so rotating the upper part moves each higher bit down by
        // one and leaves bit 63 zero; for example 0b110 with index 1 becomes 0b10.
        bits = (bits & mask2) | Long.rotateRight(bits & ~mask2, 1);

        if ((ChainedBitSet) overflow != null) {
            // The next link's first bit moves into bit 63 and is then removed from that link, so
            // the shift runs on down the chain.
            if (((ChainedBitSet) overflow).getBit(0))
                setBit(63);
            ((ChainedBitSet) overflow).removeBit(0);
        }

        return previous;
    }

    public boolean getBit(int index) {
        if (index >= 64) {
            // Reading an index of 64 or more creates an empty link if none exists yet.
            ensureOverflow();
            return ((ChainedBitSet) overflow).getBit(index - 64);
        }
        return (bits & ((long) 1) << index) != 0;
    }

    /**
     * Counts the set bits strictly below index across all links; for example index 70 adds all 64
     * bits of this link to the next link's count below 6.
     */
    public int countSetBitsBefore(int index) {
        if ((ChainedBitSet) overflow == null) {
            if (index >= 64)
                return Long.bitCount(bits);
            return Long.bitCount(bits & ((1L << index) - 1));
        }

        if (index < 64) {
            return Long.bitCount(bits & ((1L << index) - 1));
        }

        return ((ChainedBitSet) overflow).countSetBitsBefore(index - 64) + Long.bitCount(bits);
    }

    @Override
    public String toString() {
        switch (kind) {
            default:
                return super.toString();

            case 1:
                if ((ChainedBitSet) overflow == null)
                    return Long.toBinaryString(bits);
                // Later links print first, joined by "xx", and toBinaryString drops leading zeros,
                // so the width of each part varies.
                return ((ChainedBitSet) overflow).toString() + "xx" + Long.toBinaryString(bits);
        }
    }

    @Override
    public long size() {
        return bits + ((metrics.SizeProvider) overflow).size();
    }

    public boolean hasShownShowcase() {
        // Reads the key "hasShot" followed by the id from private preferences named
        // "showcase_internal", with false as the default.
        return bits != -1L && ((Context) overflow).getSharedPreferences("showcase_internal", Context.MODE_PRIVATE)
                .getBoolean("hasShot" + bits, false);
    }
}
