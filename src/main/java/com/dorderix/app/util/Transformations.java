/*
 * Builds Picasso image transformations: rounded corners with a dp radius and no oval shape, or a
 * BlurTransformation with a caller value or a fixed default value.
 */
package com.dorderix.app.util;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

public class Transformations {

    public static Transformation createRoundedTransformation(int radius){
        return buildRoundedTransformation(radius);
    }

    private static Transformation buildRoundedTransformation(int radius) {
        return new RoundedTransformationBuilder()
                .cornerRadiusDp(radius)
                .oval(false)
                .build();
    }

    public static Transformation createDefaultTransformation(){
        return createCustomTransformation(40);
    }

    public static Transformation createCustomTransformation(int radius){
        return new BlurTransformation(radius);
    }
}
