/*
 * Builds the serialized scan results that the scan screen passes on to the result and submit
 * screens, and writes four blank 100x150 JPEG crops per page into the given folder. page fills one
 * ScanResultModel, and pages stores these models keyed by page number.
 */
package com.zenvoro.app.homework.ui;

import com.zenvoro.app.homework.model.ScanResultListModel;
import com.zenvoro.app.homework.model.ScanResultModel;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Answer-sheet pages as the scan screen leaves them (its crops saved as files). */
class ScannedPages {

    /** Page 1 (front) or 2 (back) of paper 7001 for the student with this code: the shown page and three crops. */
    static ScanResultModel page(File dir, int page, String studentCode) throws Exception {
        ScanResultModel scan = new ScanResultModel();
        scan.qrcode = ScanActivityTest.SHEET_7001;
        scan.student_id = studentCode;
        scan.exam_id = "7001";
        // Crop index 1 becomes the shown page in file, and indexes 0, 2 and 3 go into files, so
        // each page carries three crops (six for two pages, as the submission test counts).
        for (int i = 0; i < 4; i++) {
            // Crops are named page_index.jpg, so building the same page number twice in one folder
            // overwrites the earlier files.
            File crop = new File(dir, page + "_" + i + ".jpg");
            ImageIO.write(new BufferedImage(100, 150, BufferedImage.TYPE_INT_RGB), "jpg", crop);
            if (i == 1) {
                scan.file = crop.getPath();
            } else {
                scan.files.add(crop.getPath());
            }
        }
        return scan;
    }

    /**
     * Keys run from 1 to count, so a count of 0 gives an empty map.
     */
    static ScanResultListModel pages(File dir, String studentCode, int count) throws Exception {
        ScanResultListModel pages = new ScanResultListModel();
        for (int page = 1; page <= count; page++) {
            pages.scanResultModelMap.put(page, page(dir, page, studentCode));
        }
        return pages;
    }
}
