package com.briberia.densite.ui.widgets.services;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *
 * Singleton de cache de imagenes
 */
public class ImageStore {

    /**
     * Unica instancia
     */
    private static ImageStore instance = null;
    private LinkedHashMap<String, Icon> imageCache;
    private Set<String> imagesPaths;
    /**
        * Extension de imagenes
     */
    private final String EXTENSION = ".png";
    private static final int MAX_ENTRIES = 50;

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Constructor privado para el singleton
     */
    private ImageStore() {
        this.initImagesPaths();
    }

    /**
     * Obtiene la unica instancia del singleton
     * @return Unica instancia disponible
     */
    public static ImageStore getInstance() {
        if (instance == null) {
            instance = new ImageStore();
        }
        return instance;
    }

    /**
     * Inicializa los paths en donde el sistema buscara las imagenes
     */
    private void initImagesPaths() {
        Set<String> paths = new HashSet<String>();
        paths.add("/com/briberia/icontrol/images/png/status/");
        paths.add("/com/briberia/icontrol/images/png/dvstation/");
        this.setImagesPaths(paths);
    }

    /**
     * Obtiene el cache de imagenes
     * @return Cache de imagenes
     */
    private LinkedHashMap<String, Icon> getImageCache() {
        if (imageCache == null) {
            imageCache = new LinkedHashMap<String, Icon>(MAX_ENTRIES, 1.0f, true) {

                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    return size() > MAX_ENTRIES;
                }

            };
        }
        return imageCache;
    }

    /**
     * Obtiene la imagen solicitada
     * @param key Llave de la imagen
     * @return Imagen
     */
    public Icon getImage(String key) {
        Icon icon = null;
        if (key == null) {
            return null;
        }
        try {
            writeLock.lock();
            // busca la imagen en cache (get reordena el cache, por eso el lock de escritura)
            icon = getImageCache().get(key);
        } finally {
            writeLock.unlock();
        }

        // si se puede retornar la imagen se la retorna
        if (icon != null) {
            return icon;
        }

        return this.getImageFromPaths(key);
    }

    /**
     * Obtiene una imagen de algunos de los paths de las imagenes
     * @param key Llave de la imagen
     * @return Imagen encontrada o null
     */
    private Icon getImageFromPaths(String key) {
        Icon icon = null;
        URL resourceURL = null;

        // busca la imagen en cada uno de los posibles directorios
        for (Iterator<String> it = this.getImagesPaths().iterator(); it.hasNext() && (resourceURL == null);) {
            resourceURL = this.getClass().getResource(it.next() + key + EXTENSION);
        }
        // si se encontro la imagen pues se la carga en cache
        if (resourceURL != null) {

            LinkedHashMap<String, Icon> cache = this.getImageCache();
            try {
                writeLock.lock();
                //podria haber entrado otro thread y ya se la metio al cache
                icon = cache.get(key);
                if (icon == null) {
                    icon = new ImageIcon(resourceURL);
                    cache.put(key, icon);
                }
            } finally {
                writeLock.unlock();
            }
        }

        return icon;
    }

    /**
     * Obtiene los paths de las imagenes
     * @return Paths
     */
    private Set<String> getImagesPaths() {
        return imagesPaths;
    }

    /**
     * Setea los path de las imagenes
     * @param imagesPaths Paths a setear
     */
    private void setImagesPaths(Set<String> imagesPaths) {
        this.imagesPaths = imagesPaths;
    }
}
