/*
 * Callback for reporting each reference value picked while editing a customer. There is one method
 * per field: customer class, payment terms, discount agreement catalog, country and city. Each
 * method receives the chosen model object itself, not an id or a list position.
 */
package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerClass;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerDiscountAgreementCatalog;
import lt.renbevan.picker.model.RenbevanCustomerPaymentTerms;

public interface CustomerEditListCallbacks {
    void customerClassSelected(RenbevanCustomerClass customerClass);
    void paymentTermSelected(RenbevanCustomerPaymentTerms paymentTerms);
    void discountAgreementCatalogSelected(RenbevanCustomerDiscountAgreementCatalog discountAgreementCatalog);
    void countrySelected(RenbevanCustomerCountry country);
    void citySelected(RenbevanCustomerCity city);
}
