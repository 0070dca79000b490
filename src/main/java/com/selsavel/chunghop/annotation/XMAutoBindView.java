/*
 * Fills each field marked with FindView in the object's own class with a view found under the
 * object's root. The root is the view itself, an Activity's decor view or a Fragment's view. The
 * annotation also decides the click listener, tag and enabled state of each view, and objects of
 * any other kind are left untouched.
 */
package com.selsavel.chunghop.annotation;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.pribero.activity.MyApp;

import java.lang.reflect.Field;

public class XMAutoBindView {
    public static void bindViews(Object object) {
        View view=null;
        Class clazz=object.getClass();
        if(object instanceof View)
            view=(View) object;
        else if(object instanceof android.app.Activity)
            view=((Activity)object).getWindow().getDecorView();
        else if(object instanceof android.app.Fragment)
            view=((Fragment)object).getView();
        else if(object instanceof android.support.v4.app.Fragment)
            view=((android.support.v4.app.Fragment)object).getView();
        else
            return;
        // getDeclaredFields skips fields inherited from superclasses, so those are never bound.
        Field[] fields=clazz.getDeclaredFields();
        for (Field field : fields) {
            FindView findView=field.getAnnotation(FindView.class);
            if(findView!=null){
                View v;
                field.setAccessible(true);
                System.out.println(field.getName());
                // Without a positive id, the view is looked up by the id resource whose name
                // matches the field name, in the package MyApp.pakageName.
                if(findView.id()>0)
                    v=view.findViewById(findView.id());
                else
                    v=view.findViewById(view.getResources().getIdentifier(field.getName(),"id", MyApp.pakageName));
                if(findView.isSelfClickListener()&&object instanceof View.OnClickListener)
                    v.setOnClickListener((View.OnClickListener) object);
                // A tag of -1 means no tag is set.
                if(findView.tag()!=-1)
                    v.setTag(findView.tag());
                if(!findView.ennable())
                    v.setEnabled(false);
                try {
                    field.set(object,v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
