/*
 * Holds three frame settings: overall shrink, part shrink and corner rounding. Each converts
 * between its stored value and a 0 to 100 progress scale measured against the static maxima. The
 * three-value constructor and the progress methods all divide by or clamp to those maxima, so they
 * must be assigned before any of these run.
 */
package prilaren.com.pack.bean.collage;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CollageFrame {

    public static final float MAX_FRAME = 100F;
    public static float MAX_OVERALL;
    public static float MAX_PART;

    public static float MAX_ROUND;

    public float overall; //整体缩小
    public float part;    //局部缩小
    public float round;   //圆角

    public CollageFrame() {

        // These defaults are not clamped, unlike the values given to the three-value constructor.
        overall = 10F;
        part = 10F;
        round = 0F;
    }

    public CollageFrame(float overall, float part, float round) {

        // Only the upper bound is applied, so negative inputs pass through unchanged.
        this.overall = Math.min(overall, MAX_OVERALL);
        this.part = Math.min(part, MAX_PART);
        this.round = Math.min(round, MAX_ROUND);

    }

    public CollageFrame(CollageFrame cf) {
        this(cf.overall, cf.part, cf.round);
    }

    @JsonIgnore
    public int getOverallProgress() {
        // The result is truncated: with MAX_OVERALL 30 and overall 16, 16 / 30 * 100 = 53.3 gives
        // 53.
        return (int) (this.overall / MAX_OVERALL * 100F);
    }

    @JsonIgnore
    public int getPartProgress() {
        return (int) (this.part / MAX_PART * 100F);
    }

    @JsonIgnore
    public int getRoundProgress() {
        return (int) (this.round / MAX_ROUND * 100F);
    }

    @JsonIgnore
    public void setOverallProgress(int progress) {
        // The stored value is cut to a whole number: with MAX_OVERALL 30 and progress 55, 0.55 *
        // 30 = 16.5 is stored as 16, which reads back as progress 53.
        this.overall = (int) ((float) progress / 100F * MAX_OVERALL);
    }

    @JsonIgnore
    public void setPartProgress(int progress) {
        this.part = (int) ((float) progress / 100F * MAX_PART);
    }

    @JsonIgnore
    public void setRoundProgress(int progress) {
        this.round = (int) ((float) progress / 100F * MAX_ROUND);
    }

}
