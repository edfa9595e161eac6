/*
 * Stand-in for the installer's custom code interface (com.zerog.ia.api.pub), which belongs to the
 * installer program that loads custom code and is not part of this code. Only the members the
 * custom code here calls, doing their work for real.
 */
package com.zerog.ia.api.pub.registry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The registry of installed products, read from a plain file: one product a line, its unique
 * id, version and location separated by white space (the location may hold spaces); lines
 * starting with # are comments.
 */
public class ProductRegistryService {
    private final String file;

    public ProductRegistryService(String file) {
        this.file = file;
    }

    /** The products matching the criteria; null when there is no registry file. */
    public Product[] getProducts(SoftwareObjectSearchCriteria criteria) {
        if (file == null || !Files.isRegularFile(Path.of(file))) return null;
        List<Product> found = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Path.of(file))) {
                String[] f = line.trim().split("\\s+", 3);
                if (f.length < 3 || f[0].startsWith("#")) continue;
                Product p = new Product(f[0], f[1], f[2]);
                if ((criteria.uniqueID == null || criteria.uniqueID.equals(p.uniqueID))
                        && (criteria.version == null || criteria.version.equals(p.version))) {
                    found.add(p);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found.toArray(new Product[0]);
    }
}
