/*
 * Maps a company's legal, registration and banking details to the company_infos table as a JPA
 * entity. Ids come from company_infos_seq, and implementing Persistable lets Spring Data choose
 * insert or merge from isNew, which is true only while id is null. Jackson leaves id and the
 * derived new flag out of JSON in both directions.
 */
package com.example.new_test_lab.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.domain.Persistable;

@Data
@Entity
@Table(name = "company_infos")
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties({"id","new"})
public class CompanyInfo implements HasId, Persistable<Long> {
    @Id
    @SequenceGenerator(name = "company_infos_seq", sequenceName = "company_infos_seq", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "company_infos_seq")
    protected Long id;

    // type_comp, legal_name_comp, inn and kpp are mapped NOT NULL; every other column here may be
    // null.
    @Column(name = "type_comp", nullable = false)
    private String typeComp;

    @Column(name = "legal_name_comp", nullable = false)
    private String legalNameComp;

    @Column(name = "inn", nullable = false)
    private String inn;

    @Column(name = "kpp", nullable = false)
    private String kpp;

    @Column(name = "ogrn")
    private String ogrn;

    @Column(name = "bik")
    private String bik;

    @Column(name = "payment_account")
    private String paymentAccount;

    @Column(name = "correspondent_account")
    private String correspondentAccount;

    @Column(name = "bank_name")
    private String bankName;

    @Column(name = "legal_address")
    private String legalAddress;

    @Column(name = "actual_address")
    private String actualAddress;

    @Column(name = "name_ceo")
    private String nameCeo;

    @Column(name = "name_post")
    private String namePost;

    @Column(name = "post_address")
    private String postAddress;

    // The id is copied too, so the copy is not new and saving it merges into the same row rather
    // than inserting.
    public CompanyInfo(CompanyInfo companyInfo) {
        this(companyInfo.getId(), companyInfo.getTypeComp(), companyInfo.getLegalNameComp(), companyInfo.getInn(), companyInfo.getKpp(), companyInfo.getOgrn(), companyInfo.getBik(), companyInfo.getPaymentAccount(), companyInfo.getCorrespondentAccount(), companyInfo.getBankName(), companyInfo.getLegalAddress(), companyInfo.getActualAddress(), companyInfo.getNameCeo(), companyInfo.getNamePost(), companyInfo.getPostAddress());
    }
    @JsonIgnore
    @Override
    public boolean isNew() {
        return id == null;
    }
}
