/*
 * Resolves resources of the host app by name through Resources.getIdentifier against the context's
 * package name, then optionally loads the value, drawable, view or parser behind that id. One
 * lazily created instance holds the first context's Resources and LayoutInflater, and every method
 * reads them. The ...ForId methods return the raw id: 0 when the name is not found, or -1 when no
 * Resources object is held. Styleable values are read by reflection from the package's generated
 * R$styleable class.
 */
package com.ixlefen.commonsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

/**
 * YWResource 作用： 资源代理类
 */
public class YWResource {

    private static final String TAG = YWResource.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile YWResource mInstance = null;
    private Context mContext = null;
    private Resources mResources = null;
    /**
     * A fresh Configuration, used only for its locale when getString formats arguments.
     */
    private Configuration mConfiguration = new Configuration();
    private LayoutInflater mInflater = null;

    /**
     * Fallback id returned when mResources is null, distinct from the 0 that getIdentifier returns
     * for an unknown name.
     */
    private int ErrorCode = -1;

    private YWResource(Context context) {
        LogUtil.i(TAG, "Initiate YWResource.");

        mContext = context;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 获取单例资源类
     */
    public static YWResource getInstance(Context context) {

        // Only the first call's context is used; later calls return the same instance and ignore
        // their argument, so the first context stays referenced for the life of the class.
        if (mInstance == null) {
            synchronized (YWResource.class) {
                if (mInstance == null) {
                    mInstance = new YWResource(context);

                }
            }
        }
        return mInstance;
    }

    /**
     * Looks up the name under the anim type; the result is only an id and nothing is loaded.
     */
    public int getAnimForId(String id) {
        int resourceId = ErrorCode;
        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "anim", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;
    }

    public Bitmap getBitmap(String id) {
        if (mResources != null) {

            int resourceId = mResources.getIdentifier(id, "drawable", mContext.getPackageName());
            // An id of 0 means the name is absent, so null is returned instead of decoding.
            if (resourceId == 0) {
                LogUtil.e(TAG, "The specified resource '" + id + "' not found");
                return null;
            } else {
                return BitmapFactory.decodeResource(mResources, resourceId);
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return null;
    }

    public int getColor(String id) {
        int colorId = ErrorCode;

        if (mResources != null) {
            colorId = mResources.getIdentifier(id, "color", mContext.getPackageName());
            // The id is replaced by the resolved color value, so on success the return is an ARGB
            // int, not a resource id; a missing name gives 0.
            if (colorId != 0) {
                colorId = mResources.getColor(colorId);
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found ");
        }
        return colorId;
    }

    /**
     * Takes an id that is already known and skips the name lookup.
     */
    public int getColorById(int id) {

        int colorId = ErrorCode;

        if (mResources != null) {

            colorId = mResources.getColor(id);
        } else {
            LogUtil.e(TAG, "The specified color resource '" + id + "' not found ");
        }
        return colorId;
    }

    public int getColorForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "color", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found ");
        }
        return resourceId;
    }

    public float getDimenById(String id) {
        float dimen = 0;
        if (mResources != null) {
            int resId = getDimenForId(id);

            // getDimension applies the display metrics, so a 10dp value gives 20.0 on a density-2
            // screen; 0 is returned for a missing name or when no Resources are held.
            dimen = resId == 0 ? 0 : mResources.getDimension(resId);
        }
        return dimen;
    }

    public int getDimenForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "dimen", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;
    }

    public int getDimensionPixelSize(String id) {
        int dimen = ErrorCode;

        if (mResources != null) {
            int resId = getDimenForId(id);

            // Same lookup as getDimenById, but the value is converted to whole pixels as an int by
            // getDimensionPixelSize; a missing name gives 0.
            dimen = resId == 0 ? 0 : mResources.getDimensionPixelSize(resId);
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return dimen;
    }

    public Drawable getDrawable(String id) {
        if (mResources != null) {

            int resourceId = mResources.getIdentifier(id, "drawable", mContext.getPackageName());
            if (resourceId == 0) {
                LogUtil.e(TAG, "The specified resource '" + id + "' not found");
                return null;
            } else {
                // Loads the drawable for the resolved id; a missing name gives null before any
                // load is tried.
                return mResources.getDrawable(resourceId);
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return null;

    }

    public int getDrawableForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "drawable", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;
    }

    /**
     * Finds, by name, the view ids declared in layouts or id resources, for use with findViewById.
     */
    public int getIdForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "id", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return resourceId;
    }

    public int getLayoutForId(String id) {
        int resourceId = ErrorCode;
        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "layout", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "LayoutInflater does not init");
        }

        return resourceId;

    }

    /**
     * Overload that takes an id; an id of 0 or a missing inflater only logs and returns null.
     */
    public View getLayoutForId(int resourceId) {
        View view = null;
        if (mResources != null) {
            if ((mInflater != null) && (resourceId != 0)) {
                // Inflated with a null parent, so the root's layout_ attributes are not applied
                // until the view is added to a parent.
                view = mInflater.inflate(resourceId, null);
            } else {
                LogUtil.e(TAG, "The specified resource '" + resourceId + "' does not init");
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + resourceId + "' not found");
        }

        return view;
    }

    public View getLayoutForView(String id) {
        View view = null;
        if (mResources != null) {

            // Does the work of getLayoutForId(String) and getLayoutForId(int) in one call.
            int resourceId = mResources.getIdentifier(id, "layout", mContext.getPackageName());
            if (mInflater != null && resourceId != 0) {
                view = mInflater.inflate(resourceId, null);
            } else {
                LogUtil.e(TAG, "The specified resource '" + id + "' does not init");
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return view;

    }

    /**
     * Raw resources are resolved to an id only; opening the stream is left to the caller.
     */
    public int getRawForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "raw", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;
    }

    public final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            // Reads the generated R$styleable class of the given context's package rather than
            // mContext's; any failure, including a field that is not an int[], is caught and
            // yields null.
            Class clazz = Class.forName(context.getPackageName() + ".R$styleable");
            for (Field field : clazz.getFields()) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.e(TAG, "getResourceDeclareStyleableIntArray() error. " + t.toString());
        }
        return null;
    }

    public String getString(String id) {
        if (mResources != null) {

            // Unlike the ...ForId methods, a missing name gives null rather than an id.
            int resourceId = mResources.getIdentifier(id, "string", mContext.getPackageName());
            if (resourceId == 0) {
                LogUtil.e(TAG, "The specified resource '" + id + "' not found");
                return null;
            } else {
                return mResources.getString(resourceId);
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return null;

    }

    public String getString(String id, Object... format) {

        // The template comes from getString(id) and is formatted with mConfiguration's locale; a
        // missing name gives null, as getString(id) does.
        String str = getString(id);
        if (str == null) {
            return null;
        }
        String result = String.format(mConfiguration.locale, str, format);
        return result;
    }

    public int getStringForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "string", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;
    }

    public int getStyleForId(String id) {
        int resourceId = ErrorCode;

        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "style", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return resourceId;

    }

    /**
     * In R$styleable, attribute index fields are Integer while the styleable itself is an int[],
     * so only an index name returns a number; anything else gives -1.
     */
    public int getStyleableForIndex(String id) {
        Object resourceId = getSytleableResIndex(id);
        if (resourceId instanceof Integer) {
            int k = (Integer) resourceId;
            LogUtil.i("Styleable Res", id + "  " + k);
            return k;
        }
        return -1;
    }

    public Object getSytleableResIndex(String id) {
        try {
            // Returns the static field's value as it is, either an int[] or an Integer, or null
            // when the class or field is missing.
            Class clazz = Class.forName(mContext.getPackageName() + ".R$styleable");
            for (Field field : clazz.getFields()) {
                if (field.getName().equals(id)) {
                    return field.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public int getXmlForId(String id) {
        int resourceId = ErrorCode;
        if (mResources != null) {
            resourceId = mResources.getIdentifier(id, "xml", mContext.getPackageName());
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }
        return resourceId;

    }

    public XmlResourceParser getXmlForParser(String id) {
        if (mResources != null) {
            // Returns a parser over the compiled XML, or null when the name is absent; the caller
            // should close the parser after use.
            int resourceId = mResources.getIdentifier(id, "xml", mContext.getPackageName());
            if (resourceId == 0) {
                LogUtil.e(TAG, "The specified resource '" + id + "' not found");
                return null;
            } else {
                return mResources.getXml(resourceId);
            }
        } else {
            LogUtil.e(TAG, "The specified resource '" + id + "' not found");
        }

        return null;
    }
}
