/*
 * Wraps the single phone number that MatterViewModel.postUserToken passes to the repository.
 */
package com.elvitra.executive.modules.matter.model.request

class PhoneParam(val phone: String)
