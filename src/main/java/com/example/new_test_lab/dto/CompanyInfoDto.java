/*
 * Carries a company's details as a mutable bean: an enum type, a legal name, the string fields
 * inn, kpp, ogrn and bik, bank account data, several addresses and names. Jackson or other bean
 * tools can fill it through the no-argument constructor and setters. Only the id has a validation
 * constraint, so every other field is stored as given, including null or blank.
 */
package com.example.new_test_lab.dto;

import com.example.new_test_lab.model.enums.TypeComp;

import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class CompanyInfoDto {
    @Positive(message = "{test.system.error.user.id}")
    protected Long id;

    private TypeComp typeComp;
    private String legalNameComp;
    private String inn;
    private String kpp;
    private String ogrn;
    private String bik;
    private String paymentAccount;
    private String correspondentAccount;
    private String bankName;
    private String legalAddress;
    private String actualAddress;
    private String nameCeo;
    private String namePost;
    private String postAddress;

    public Long getId() {return id;}
    public TypeComp getTypeComp() {return typeComp;}
    public String getLegalNameComp() {return legalNameComp;}
    public String getInn() {return inn;}
    public String getKpp() {return kpp;}
    public String getOgrn() {return ogrn;}
    public String getBik() {return bik;}
    public String getPaymentAccount() {return paymentAccount;}
    public String getCorrespondentAccount() {return correspondentAccount;}
    public String getBankName() {return bankName;}
    public String getLegalAddress() {return legalAddress;}
    public String getActualAddress() {return actualAddress;}
    public String getNameCeo() {return nameCeo;}
    public String getNamePost() {return namePost;}
    public String getPostAddress() {return postAddress;}

    /**
     * Setters assign directly with no trimming or checks, so format rules for the code and account
     * fields have to be enforced elsewhere.
     */
    public void setId(Long id) {this.id = id;}
    public void setTypeComp(TypeComp typeComp) {this.typeComp = typeComp;}
    public void setLegalNameComp(String legalNameComp) {this.legalNameComp = legalNameComp;}
    public void setInn(String inn) {this.inn = inn;}
    public void setKpp(String kpp) {this.kpp = kpp;}
    public void setOgrn(String ogrn) {this.ogrn = ogrn;}
    public void setBik(String bik) {this.bik = bik;}
    public void setPaymentAccount(String paymentAccount) {this.paymentAccount = paymentAccount;}
    public void setCorrespondentAccount(String correspondentAccount) {this.correspondentAccount = correspondentAccount;}
    public void setBankName(String bankName) {this.bankName = bankName;}
    public void setLegalAddress(String legalAddress) {this.legalAddress = legalAddress;}
    public void setActualAddress(String actualAddress) {this.actualAddress = actualAddress;}
    public void setNameCeo(String nameCeo) {this.nameCeo = nameCeo;}
    public void setNamePost(String namePost) {this.namePost = namePost;}
    public void setPostAddress(String postAddress) {this.postAddress = postAddress;}
}
