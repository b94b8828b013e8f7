package entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of a DUAIN_<code> table: a card colour and up to five duas, each with its title, text,
 * reference, translation and virtue (fazeelat).
 */
@Getter
@Setter
public class Duain {
    private int id;
    private String color;
    private String duaTitle1;
    private String dua1;
    private String duaReference1;
    private String duaTranslation1;
    private String duaFazeelat1;
    private String duaTitle2;
    private String dua2;
    private String duaReference2;
    private String duaTranslation2;
    private String duaFazeelat2;
    private String duaTitle3;
    private String dua3;
    private String duaReference3;
    private String duaTranslation3;
    private String duaFazeelat3;
    private String duaTitle4;
    private String dua4;
    private String duaReference4;
    private String duaTranslation4;
    private String duaFazeelat4;
    private String duaTitle5;
    private String dua5;
    private String duaReference5;
    private String duaTranslation5;
    private String duaFazeelat5;
}
