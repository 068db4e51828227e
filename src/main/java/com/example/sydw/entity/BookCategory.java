package com.example.sydw.entity;

/** Only a field type in BookStore_FenLei_Activity. */
public class BookCategory {
}
