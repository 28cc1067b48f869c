package com.xinlan.imageeditlibrary.editimage.utils;

/**
 * A 3x3 matrix held as nine values in row-major order, the order Matrix.getValues gives.
 */
public class Matrix3 {
    private final float[] data;

    public Matrix3(float[] values) {
        // Keeps the array itself, not a copy, so changes to it show in this matrix and getValues
        // returns that same array.
        data = values;
    }

    /**
     * The inverse: the adjugate divided by the determinant, worked out in double.
     */
    public Matrix3 inverseMatrix() {
        double a = data[0], b = data[1], c = data[2];
        double d = data[3], e = data[4], f = data[5];
        double g = data[6], h = data[7], i = data[8];
        // A singular matrix (det 0) yields infinite or NaN values, not an exception.
        double det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
        // The adjugate, row-major like the input.
        double[] inverse = {e * i - f * h, c * h - b * i, b * f - c * e,
                f * g - d * i, a * i - c * g, c * d - a * f,
                d * h - e * g, b * g - a * h, a * e - b * d};
        float[] values = new float[9];
        for (int k = 0; k < 9; k++) {
            values[k] = (float) (inverse[k] / det);
        }
        return new Matrix3(values);
    }

    public float[] getValues() {
        return data;
    }
}
