package com.dorvofen.location.provider_cmx.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Drawable map item with a position, floor and optional bitmap. The bitmap is not parcelled, so an
 * instance read from a Parcel has no bitmap until setBitmap is called.
 */
@SuppressWarnings("WeakerAccess")
public class Entity implements Parcelable {
    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    private RectF boundingBox;

    private boolean inDisplay;

    public float x;

    public float y;

    private boolean isVisible;

    private long floorId;

    private Bitmap bitmap;

    public Entity() {
        this.x = 0f;
        this.y = 0f;
        this.isVisible = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    protected Entity(Parcel in) {
        boundingBox = in.readParcelable(RectF.class.getClassLoader());
        inDisplay = in.readByte() == 1;
        x = in.readFloat();
        y = in.readFloat();
        this.isVisible = in.readByte() == 1;
        this.floorId = in.readLong();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Clearing the bitmap empties the bounds so containsPoint stops matching the old area.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (bitmap == null) {
            clearBounds();
        }
    }

    /**
     * An empty box is reported as null, so callers must handle null even after setBounds with no
     * bitmap, where right equals x and the box has zero size.
     */
    public RectF getBoundingBox() {
        if (boundingBox == null || boundingBox.isEmpty()) {
            return null;
        }

        return boundingBox;
    }

    /**
     * Without a bitmap the box is a single point, for example (10,20,10,20). With a 32x16 bitmap
     * drawn at (10,20) it becomes (10,20,42,36).
     */
    public void setBounds(float x, float y) {
        float right = x;
        float bottom = y;

        if (bitmap != null) {
            right += bitmap.getWidth();
            bottom += bitmap.getHeight();
        }

        if (boundingBox == null) {
            boundingBox = new RectF();
        }

        boundingBox.set(x, y, right, bottom);
    }

    public void clearBounds() {
        if (null != boundingBox) {
            boundingBox.setEmpty();
        }
    }

    public boolean isInDisplay() {
        return inDisplay;
    }

    public void setInDisplay(boolean inDisplay) {
        this.inDisplay = inDisplay;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Perform the drawing of this entity given the starting upper left x and y coordinates along
     * with the paint to use.  This method will also update the bounding box for collision detection.
     *
     * @param canvas     the canvas to draw on
     * @param x          the starting x coordinate for the bitmap
     * @param y          the starting y coordinate for the bitmap
     * @param paint      the paint
     * @param drawBounds draw the bounding box around the bitmap
     */
    public void draw(Canvas canvas, float x, float y, Paint paint, boolean drawBounds) {
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, x, y, paint);

            // The bounds follow the last draw position passed in here, not the x and y fields.
            setBounds(x, y);

            /*
             * Draws a border around the bitmap.
             */
            if (drawBounds) {
                Paint pb = new Paint();
                pb.setStyle(Paint.Style.STROKE);
                pb.setColor(Color.BLACK);
                pb.setStrokeWidth(2);

                canvas.drawRect(getBoundingBox(), pb);
            }
        }
    }

    /**
     * If this entity has a bitmap and a bounding box, perform a quick collision detection check
     * on whether the given point is contained in this entity's bounding box.  This check
     * could be modified to also do more detailed bitmap collision.
     *
     * @param x the point to check on the x axis
     * @param y the point to check on the y axis
     * @return true if contained in the bitmap, false otherwise
     */
    public boolean containsPoint(float x, float y) {
        // Uses the raw box rather than getBoundingBox; an empty RectF contains no point, so this
        // stays false after clearBounds.
        return boundingBox != null && boundingBox.contains(x, y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(boundingBox, flags);
        dest.writeByte((byte) (inDisplay ? 1 : 0));
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeLong(this.floorId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Entity entity = (Entity) o;

        if (floorId != entity.floorId) {
            return false;
        }
        if (inDisplay != entity.inDisplay) {
            return false;
        }
        if (isVisible != entity.isVisible) {
            return false;
        }
        if (Float.compare(entity.x, x) != 0) {
            return false;
        }
        if (Float.compare(entity.y, y) != 0) {
            return false;
        }
        return !(boundingBox != null ? !boundingBox.equals(entity.boundingBox) : entity.boundingBox != null);

    }

    @Override
    public int hashCode() {
        int result = boundingBox != null ? boundingBox.hashCode() : 0;
        result = 31 * result + (inDisplay ? 1 : 0);
        result = 31 * result + (isVisible ? 1 : 0);
        // Positive zero hashes to 0; negative zero is not equal to +0.0f and hashes through its
        // own bits, matching Float.compare in equals.
        result = 31 * result + (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Entity{" +
                "bitmap=" + bitmap +
                ", boundingBox=" + boundingBox +
                ", inDisplay=" + inDisplay +
                ", isVisible=" + isVisible +
                ", x=" + x +
                ", y=" + y +
                ", floorId=" + floorId +
                '}';
    }
}
