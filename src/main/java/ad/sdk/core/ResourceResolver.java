/*
 * Keeps a single process-wide holder of the host app's package name, Resources, AssetManager and
 * LayoutInflater, taken from the Context passed to the first getInstance call. init can later
 * replace all of these. It also looks up the package's generated R$styleable class by reflection.
 */
package ad.sdk.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.util.HashMap;

public class ResourceResolver {
  private static final String TAG = "O000ooOO";
  private static ResourceResolver instance;
  private Context context;
  private AssetManager assetManager;
  private String packageName;
  private Resources resources;
  private Class<?> styleableClass = null;
  private HashMap<String, int[]> styleableIndexes = null;
  private String resourceId = "0";
  private LayoutInflater layoutInflater = null;

  private ResourceResolver(Context pContext) {
    context = pContext;
    packageName = context.getPackageName();
    resources = context.getResources();
    init(packageName, resources, context.getAssets(),
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), "0");
  }

  /**
   * Only the first call's Context is used; later calls get the same instance whatever Context they
   * pass.
   */
  public static ResourceResolver getInstance(Context context) {
    if (instance == null) {
      instance = new ResourceResolver(context);
    }

    return instance;
  }

  public LayoutInflater getLayoutInflater() {
    return layoutInflater;
  }

  public void init(String packageName, Resources resources, AssetManager pAssetManager,
            LayoutInflater pLayoutInflater, String resourceId) {
    this.packageName = packageName;
    this.resources = resources;
    this.assetManager = pAssetManager;
    this.layoutInflater = pLayoutInflater;
    this.resourceId = resourceId;
    try {
      // If the class is missing, styleableClass and the index map keep their previous values,
      // which are null on the first init.
      styleableClass = Class.forName(this.packageName + ".R$styleable");
      this.styleableIndexes = new HashMap<String, int[]>();
    } catch (ClassNotFoundException e) {
      // no styleable class in this package
    }
  }
}
