/*
 * Saves a draft entity to local storage. saveBorad gives the entity an id and an owner, stores a
 * JSON snapshot of the entity in its own info field, inserts the entity row through BoradDb, and
 * then passes each section's image, logo and recording path list to saveFileData. saveFileData
 * writes one file row per comma-separated path, keyed by the same id and the stored userId value,
 * so the entity row and its file rows share one key. Database exceptions from either method
 * propagate to the caller.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;

import java.util.UUID;

public class SaveBoradUtils {

    /**
     * 草稿箱方式保存
     *
     * @param boradEntity
     * @param draft
     * @param mContext
     */
    public void saveBorad(BoradEntity boradEntity, String draft, Context mContext) throws Exception {
        // An existing id is reused so that a resaved draft keeps its key. Otherwise a random UUID
        // is set on the entity itself, so the caller's object carries the new id afterwards.
        String id = boradEntity.getId();
        if (!Utils.isnotNull(id)) {
            id = UUID.randomUUID().toString();
            boradEntity.setId(id);
        }
        String phone_num = SpFile.getString("userId");


        // Info is cleared before serializing so that the snapshot does not embed the JSON of an
        // earlier save, which would otherwise nest inside itself and grow on every resave. The
        // snapshot is taken before draft and phone_num are assigned, so it holds the values those
        // fields had on entry.
        Gson gson = new Gson();
        boradEntity.setInfo("");
        String info = gson.toJson(boradEntity);

        boradEntity.setInfo(info);
        boradEntity.setDraft(draft);
        boradEntity.setPhone_num(phone_num);

        // The entity row is inserted before any file rows. Each section getter below (getM1, getM2
        // and so on) must return a non-null object, or the call throws after that row has already
        // been written.
        BoradDb db = new BoradDb(mContext);

        //保存文本数据
        db.insertIntoTask(boradEntity);

        //保存M1
        if (Utils.isnotNull(boradEntity.getM1().getImgs())) {
            saveFileData(id, phone_num, boradEntity.getM1().getImgs(), db);
        }
        //保存M2
        if (Utils.isnotNull(boradEntity.getM2().getImg())) {
            saveFileData(id, phone_num, boradEntity.getM2().getImg(), db);

        }
        //保存M2 录音信息
        if (Utils.isnotNull(boradEntity.getM2().getMic())) {
            saveFileData(id, phone_num, boradEntity.getM2().getMic(), db);

        }
        //保存M3
        if (Utils.isnotNull(boradEntity.getM3().getImg())) {
            saveFileData(id, phone_num, boradEntity.getM3().getImg(), db);
        }

        //保存M5
        if (Utils.isnotNull(boradEntity.getM5().getImg())) {
            saveFileData(id, phone_num, boradEntity.getM5().getImg(), db);

        }

        //保存M6
        if (Utils.isnotNull(boradEntity.getM6().getImg())) {
            saveFileData(id, phone_num, boradEntity.getM6().getImg(), db);
        }

        //保存M9
        if (Utils.isnotNull(boradEntity.getM9().getLogo())) {
            saveFileData(id, phone_num, boradEntity.getM9().getLogo(), db);
        }

        //保存M11
        if (Utils.isnotNull(boradEntity.getM11().getListPoverty()) && boradEntity.getM11().getListPoverty().size() != 0) {
            for (int i = 0; i < boradEntity.getM11().getListPoverty().size(); i++) {
                if (Utils.isnotNull(boradEntity.getM11().getListPoverty().get(i).getImg1())) {
                    saveFileData(id, phone_num, boradEntity.getM11().getListPoverty().get(i).getImg1(), db);
                }

                if (Utils.isnotNull(boradEntity.getM11().getListPoverty().get(i).getImg2())) {
                    saveFileData(id, phone_num, boradEntity.getM11().getListPoverty().get(i).getImg2(), db);
                }
            }

        }

        //保存M12
        if (Utils.isnotNull(boradEntity.getM12().getImg1())) {
            saveFileData(id, phone_num, boradEntity.getM12().getImg1(), db);
        }


        //保存M12
        if (Utils.isnotNull(boradEntity.getM12().getImg2())) {
            saveFileData(id, phone_num, boradEntity.getM12().getImg2(), db);
        }

        //保存M13
        if (Utils.isnotNull(boradEntity.getM13().getImgs())) {
            saveFileData(id, phone_num, boradEntity.getM13().getImgs(), db);
        }


    }

    //保存文件
    public void saveFileData(String id, String phone_num, String ImgPath, BoradDb db) throws Exception {

        // Paths are comma-separated, so "a.jpg,b.jpg" yields two rows with paths "a.jpg" and
        // "b.jpg". String.split drops trailing empty pieces, so "a.jpg," yields one row, while
        // ",a.jpg" yields an empty path first. A null ImgPath throws here.
        String[] fileUrl = ImgPath.split(",");

        for (int i = 0; i < fileUrl.length; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setId(id);
            imageEntity.setName(phone_num);
            imageEntity.setPath(fileUrl[i]);
            db.insertFileData(imageEntity);
        }
    }

}
