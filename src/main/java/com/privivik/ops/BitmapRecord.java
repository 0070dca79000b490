/*
 * Reads a bitmap-drawing record from a little-endian stream: a destination rectangle, a source
 * origin and size, a 2x3 transform, and the offsets and sizes of a bitmap header and its bits.
 * When both sizes are positive, an ImageTile follows. apply maps the source rectangle through the
 * transform and the destination through RectRecord.makeRect with the render state. It then hands
 * both rectangles and the rendered bitmap to the context.
 */
package com.privivik.ops;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * 带变换矩阵的位图记录
 */
public class BitmapRecord extends DrawOp {
    public static final int TYPE_BITMAP = 1;
    Rect bounds;
    int destX;
    int destY;
    int destWidth;
    int destHeight;
    int unusedByte1;
    int unusedByte2;
    int unusedByte3;
    int unusedByte4;
    int srcLeft;
    int srcTop;
    float m11;
    float m12;
    float m21;
    float m22;
    float dx;
    float dy;
    int unusedByte5;
    int unusedByte6;
    int unusedByte7;
    int usage;
    int bmiOffset;
    int bmiSize;
    int bitsOffset;
    int bitsSize;
    int srcWidth;
    int srcHeight;
    ImageTile image;

    /**
     * The field order follows the stream layout. The reads up to srcHeight consume exactly 100
     * bytes.
     */
    public BitmapRecord(LittleEndianInputStream stream, int eSpecSize) throws IOException {
        int left = stream.readInt();
        int top = stream.readInt();
        int right = stream.readInt();
        int bottom = stream.readInt();
        bounds = new Rect(left, top, right, bottom);
        destX = stream.readInt();
        destY = stream.readInt();
        destWidth = stream.readInt();
        destHeight = stream.readInt();
        unusedByte1 = stream.readUnsignedByte();
        unusedByte2 = stream.readUnsignedByte();
        unusedByte3 = stream.readUnsignedByte();
        unusedByte4 = stream.readUnsignedByte();
        srcLeft = stream.readInt();
        srcTop = stream.readInt();
        m11 = stream.readFloat();
        m12 = stream.readFloat();
        m21 = stream.readFloat();
        m22 = stream.readFloat();
        dx = stream.readFloat();
        dy = stream.readFloat();
        unusedByte5 = stream.readUnsignedByte();
        unusedByte6 = stream.readUnsignedByte();
        unusedByte7 = stream.readUnsignedByte();
        // One byte is skipped without being kept, completing the four-byte group after the
        // transform.
        stream.skip(1);
        usage = stream.readInt();
        bmiOffset = stream.readInt();
        bmiSize = stream.readInt();
        bitsOffset = stream.readInt();
        bitsSize = stream.readInt();
        srcWidth = stream.readInt();
        srcHeight = stream.readInt();

        // Whatever eSpecSize leaves after 108 bytes is the embedded image; for example, eSpecSize
        // 148 leaves 40. If both sizes are positive but nothing is left, no image is read, image
        // stays null and apply draws nothing.
        int leftOverBytes = eSpecSize - 108;
        if ((bmiSize > 0) && (bitsSize > 0)) {
            if (leftOverBytes > 0) {
                stream.resetBuffer(leftOverBytes);
                image = new ImageTile(stream);
            }
        } else {
            // Without image data, the trailing bytes are skipped so the stream is left at the end
            // of this record.
            stream.skip(leftOverBytes);
        }
    }

    @Override
    public void apply(GraphicsContext graphics, RenderState renderState) {
        //用变换矩阵映射源矩形后绘制位图
        if ((bmiSize > 0) && (bitsSize > 0) && (image != null)) {
            //源矩形
            int left = srcLeft;
            int right = left + srcWidth;
            int top = srcTop;
            int bottom = top + srcHeight;
            Rect srcRect = new Rect(left, top, right, bottom);
            //目标RECT
            left = destX;
            right = left + destWidth;
            top = destY;
            bottom = top + destHeight;
            Rect destRect = RectRecord.makeRect(left, top, right, bottom, renderState).toRect();
            // Android's Matrix takes its values row by row. So m11, m21 and dx form the x row and
            // m12, m22 and dy the y row: x' = m11*x + m21*y + dx and y' = m12*x + m22*y + dy.
            float[] values = new float[9];
            values[0] = m11;
            values[1] = m21;
            values[2] = dx;
            values[3] = m12;
            values[4] = m22;
            values[5] = dy;
            values[6] = 0;
            values[7] = 0;
            values[8] = 1;
            Matrix mat = new Matrix();
            mat.setValues(values);
            RectF dstf = new RectF(srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
            // mapRect replaces dstf with the bounding box of the transformed source rectangle.
            // With source (0,0,10,20), m11=2, m22=1, dx=5 and no skew, it becomes (5,0,25,20). The
            // edges are then truncated to ints.
            mat.mapRect(dstf);
            Rect newBounds = new Rect((int) dstf.left, (int) dstf.top, (int) dstf.right, (int) dstf.bottom);
            // 绘制位图
            Bitmap bmp = image.renderBitmap(renderState.getTextColor(), renderState.getBackgroundColor());
            // The destination edges are passed first and the mapped source edges second.
            graphics.drawBitmap(
                    bmp,
                    destRect.left, destRect.top, destRect.right, destRect.bottom,
                    newBounds.left, newBounds.top, newBounds.right, newBounds.bottom);
        }
    }
}
