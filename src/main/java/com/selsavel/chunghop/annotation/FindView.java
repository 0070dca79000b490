package com.selsavel.chunghop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field for XMAutoBindView.bindViews. With no id the view is looked up by the
 * field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindView {
    int id() default -1;

    boolean isSelfClickListener() default false;

    /** -1 sets no tag. */
    int tag() default -1;

    boolean ennable() default true;
}
