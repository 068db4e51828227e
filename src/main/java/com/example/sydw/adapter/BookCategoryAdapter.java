package com.example.sydw.adapter;

/** Only a field type in BookStore_FenLei_Activity. */
public class BookCategoryAdapter {
}
