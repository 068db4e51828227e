package com.example.sydw.entity;

/** Only a field type in FirstTabActivity. */
public class Info_Item_Pic {
}
