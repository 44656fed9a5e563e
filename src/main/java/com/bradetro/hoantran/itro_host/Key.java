/*
 * Gathers shared constants as interface fields, which Java makes implicitly public, static and
 * final, so callers read them as Key.NAME with no instance. Int codes are reused between groups.
 * For example, 1 is shared by COMMUNITY, OWNER, BAO_PHONG and DIEN_LUY_TIEN, and 5 by TRANSACTION
 * and PHI_QUAN_LY. A code therefore only has meaning next to the constant group it is compared
 * with.
 */
package com.bradetro.hoantran.itro_host;

public interface Key {
    String TYPE_ALL = "0";
    String APP_PREFERENCE = "itrohostandroid";
    String APP_PREFERENCE1 = "itrohostandroid1";
    String CONFIG = "config";
    String USER_NAME = "username";
    String PHONE = "phone";
    String ID = "id";
    String DATA_USER = "datauser";
    String DATA_USER_QR = "datauserQr";
    String HOSTEL = "hostel";
    String RENTER_HOSTEL = "renter_hostel";
    String ROOM_ID = "roomId";
    String ROOM_BLOCK = "roomBlock";
    String HOSTEL_ID = "hostelId";
    String TYPE = "type";
    String IS_UPDATE_ROOM = "isUpdateRoom";
    String ADDRESS = "address";
    String LAT = "lat";
    String LNG = "lng";
    String LANGUAGE = "LANGUAGE";
    String KEY_LANGUAGE = "key_language";
    String VERSION = "version";
    String OBJECT_ID = "object_id";
    String POPUP_LIST = "popupList";
    int COMMUNITY = 1;
    int NOTY_ID = 0;
    String CLICK_MANAGE = "manage";
    String IS_CLIENT = "client";
    String IS_FIND_ROOM = "isFindRoom";
    String FIND_ROOM = "FindRoom";
    String IS_FIRST_TIME = "firstTime";
    String CLICK_FIND_TENANT = "findTenant";
    String ACCOUNT_PERMISSION = "accountPermission";
    String MONTH = "month";
    String POSITION = "position";
    String CODE = "code";
    int OWNER = 1;
    int RENTERR = 2;

    int OPEN_APP_FIND_ROOM = 8;

    int collect = 4;
    /**
     * Holds each of the codes 1 to 14 exactly once, in the order the fee constants below are
     * declared: 1, 8, 9, 10, then 2, 11, 12, 13, then 3, 4, 14, 5, 7, 6. So position 0 holds
     * DIEN_LUY_TIEN (1) and position 4 holds NUOC_LUY_TIEN (2).
     */
    Integer[] types = {1, 8, 9, 10, 2, 11, 12, 13, 3, 4, 14, 5, 7, 6};
    int TUNG_NGUOI = 0;
    int BAO_PHONG = 1;
    int DIEN_LUY_TIEN = 1;

    int DIEN_CO_DINH_NGUOI = 8;
    int DIEN_CO_DINH_DONG_HO = 9;
    int DIEN_BIEN_DONG = 10;
    int NUOC_LUY_TIEN = 2;
    int NUOC_CO_DINH_NGUOI = 11;
    int NUOC_CO_DINH_DONG_HO = 12;
    int NUOC_BIEN_DONG = 13;
    int GUI_XE = 3;
    int VE_SINH = 4;
    int MANG_INTERNET = 14;
    int PHI_QUAN_LY = 5;
    int DICH_VU_KHAC = 6;
    int TROUBLE = 7;
    int TRANSACTION = 5;
    int PHI_BIEN_DONG = 7;
    int PAYMENT_COLLECT = 20;
    int STAFF = 6;
    /**
     * Has 14 entries, the same count as types, so any index valid for types is also in range here.
     */
    String[] fees = {"\u0110i\u00ea\u0323n l\u0169y ti\u1ebfn",
            "\u0110i\u1ec7n c\u1ed1 \u0111\u1ecbnh theo ng\u01b0\u1eddi",
            "\u0110i\u1ec7n c\u1ed1 \u0111\u1ecbnh theo \u0111\u1ed3ng h\u1ed3",
            "\u0110i\u1ec7n bi\u1ebfn \u0111\u1ed9ng", "N\u01b0\u01a1\u0301c l\u0169y ti\u1ebfn",
            "N\u01b0\u1edbc c\u1ed1 \u0111\u1ecbnh theo ng\u01b0\u1eddi",
            "N\u01b0\u1edbc c\u1ed1 \u0111\u1ecbnh theo \u0111\u1ed3ng h\u1ed3",
            "N\u01b0\u1edbc bi\u1ebfn \u0111\u1ed9ng", "G\u1eedi xe", "V\u00ea\u0323 sinh", "M\u1ea1ng Internet",
            "Ph\u00ed qua\u0309n ly\u0301", "Ph\u00ed bi\u1ebfn \u0111\u1ed9ng kh\u00e1c",
            "D\u1ecbch v\u1ee5 kh\u00e1c"};
    /**
     * Also has 14 entries, so it can be indexed with the same positions as types and fees.
     */
    String[] units = {"\u0110\u1ed3ng/Kwh", "\u0110\u1ed3ng/Ng\u01b0\u1eddi", "\u0110\u1ed3ng/Kwh",
            "\u0110\u1ed3ng/Kwh", "\u0110\u1ed3ng/Kh\u1ed1i", "\u0110\u1ed3ng/Ng\u01b0\u1eddi",
            "\u0110\u1ed3ng/Kh\u1ed1i", "\u0110\u1ed3ng/Kh\u1ed1i", "\u0110\u1ed3ng/Chi\u00ea\u0301c/Th\u00e1ng",
            "\u0110\u1ed3ng/Th\u00e1ng", "\u0110\u1ed3ng/Th\u00e1ng", "\u0110\u1ed3ng/Th\u00e1ng",
            "\u0110\u1ed3ng/Th\u00e1ng", "\u0110\u1ed3ng/Th\u00e1ng"};
    int REGISTER_SUCCSESS = 2;
    int MES = 4;

}
