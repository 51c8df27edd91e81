/*
 * A picture asset paired with the objects that may appear in it; questions are asked about one of
 * those objects, picked at random. The asset manager, base path and resources are static and
 * shared by every instance, so the three setters must be called before getImage or
 * generateQuestion. The constructor rejects object lists that repeat a name.
 */
package com.melsabex.brainhacking.classes;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Item {
    private static AssetManager mAssetManager;
    private static String mAssetBasePath;
    private static Resources mResources;

    private String mFileName;
    private ArrayList<Object> mObjects;

    private boolean isEnglish;

    // Methods
    public static void setAssetBasePath(String pAssetBasePath) {
        mAssetBasePath = pAssetBasePath;
    }

    public static void setAssetManager(AssetManager pAssetManager) {
        mAssetManager = pAssetManager;
    }

    public static void setResources(Resources pResources) {
        mResources = pResources;
    }

    /**
     * Each name is compared with every name including itself, so a unique name counts 1. For
     * example, names cat, dog, cat give a count of 2 at i = 0 and throw. An empty list passes.
     */
    public Item(String pFileName, ArrayList<Object> pObjects, boolean isEnglish) throws Exception {
        // Check duplicate objects
        for (int i = 0; i < pObjects.size(); ++i) {
            int count = 0;
            for (int j = 0; j < pObjects.size(); ++j) {
                if (pObjects.get(i).getName().equals(pObjects.get(j).getName())) {
                    ++count;
                }
            }
            if (count > 1) {
                throw new Exception("Duplicate object");
            }
        }
        this.mFileName = pFileName;
        this.mObjects = pObjects;
        this.isEnglish = isEnglish;
    }

    public BitmapDrawable getImage() throws IOException {
        // The path is the base path and the file name joined with no separator added, so any
        // separator must already be at the end of the base path.
        InputStream stream = mAssetManager.open(mAssetBasePath + mFileName);
        try {
            return new BitmapDrawable(mResources, stream);
        } finally {
            stream.close();
        }
    }

    public Question generateQuestion() {
        Random random = new Random();
        // Needs at least one object, because Random.nextInt(0) throws IllegalArgumentException.
        // The language flag given at construction is passed on so the question uses matching
        // wording.
        int index = random.nextInt(mObjects.size());
        return new Question(mObjects.get(index), mResources, isEnglish);
    }
}
